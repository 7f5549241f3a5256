package me.taldavan.core.utils.jsonformatter.click;

/**
 * Puts the text into the player's chat box.
 */
public class SuggestCommandEvent extends ClickEvent{
	
	public SuggestCommandEvent(String command){
		super(command);
	}
	
	@Override
	public String getName(){
		// Marker "[suggest: <the command>]", as /bank lookup prints with a uuid.
		return "suggest";
	}
	
}

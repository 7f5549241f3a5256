package me.taldavan.core.utils.jsonformatter.hover;

/**
 * Shows the text, which may hold line breaks.
 */
public class ShowTextEvent extends HoverEvent{
	
	public ShowTextEvent(String text){
		super(text);
	}
	
	@Override
	public String getName(){
		// Marker "[hover: <the text>]".
		return "hover";
	}
	
}

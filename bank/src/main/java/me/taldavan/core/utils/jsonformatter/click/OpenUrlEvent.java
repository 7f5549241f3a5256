package me.taldavan.core.utils.jsonformatter.click;

/**
 * Opens the URL in the player's browser.
 */
public class OpenUrlEvent extends ClickEvent{
	
	public OpenUrlEvent(String url){
		super(url);
	}
	
	@Override
	public String getName(){
		// Marker "[url: <the url>]".
		return "url";
	}
	
}

package me.taldavan.core.utils.jsonformatter.hover;

/**
 * What is shown when the mouse is over a part of a chat message.
 */
public abstract class HoverEvent{
	
	protected String value;
	
	/**
	 * Line breaks in the value are written as " / " in the marker.
	 */
	public HoverEvent(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * The marker shown after the text where chat carries no hover, e.g. "hover".
	 */
	public abstract String getName();
	
}

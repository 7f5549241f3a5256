package me.taldavan.core.utils.jsonformatter.click;

/**
 * What clicking a part of a chat message does.
 */
public abstract class ClickEvent{
	
	protected String value;
	
	/**
	 * The value is printed unchanged in the marker.
	 */
	public ClickEvent(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * The marker shown after the text where chat carries no click actions, e.g. "url".
	 */
	public abstract String getName();
	
}

package me.taldavan.core.utils.jsonformatter;

import me.taldavan.core.utils.jsonformatter.click.ClickEvent;
import me.taldavan.core.utils.jsonformatter.hover.HoverEvent;

import org.bukkit.entity.Player;

/**
 * Builds a chat message from parts. Sent as plain text with each hover and click written after
 * it as a marker, e.g. "Item: STONE [hover: Click to copy] [url: http://...]".
 */
public class JSONFormatter{
	
	private StringBuilder text		= new StringBuilder();
	/**
	 * Kept apart from the text so every marker comes after all of it: append("a"),
	 * appendHoverClick("b", ...), append("c") gives "abc [hover: ...] [url: ...]".
	 */
	private StringBuilder markers	= new StringBuilder();
	
	public JSONFormatter append(String text){
		this.text.append(text);
		return this;
	}
	
	/**
	 * Hover and click must both be given; each writes its own marker.
	 */
	public JSONFormatter appendHoverClick(String text, HoverEvent hover, ClickEvent click){
		this.text.append(text);
		// Line breaks become " / " so the marker stays on one line, "Click to copy\n{...}" giving
		// "Click to copy / {...}".
		markers.append(" [").append(hover.getName()).append(": ").append(hover.getValue().replace("\n", " / ")).append("]");
		markers.append(" [").append(click.getName()).append(": ").append(click.getValue()).append("]");
		return this;
	}
	
	public void send(Player player){
		player.sendMessage(toString());
	}
	
	@Override
	public String toString(){
		return text.toString() + markers.toString();
	}
	
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent{
	private String quitMessage;
	
	public PlayerQuitEvent(Player who, String quitMessage){
		super(who);
		this.quitMessage = quitMessage;
	}
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers(){
		return handlers;
	}
	
	public static HandlerList getHandlerList(){
		return handlers;
	}
}

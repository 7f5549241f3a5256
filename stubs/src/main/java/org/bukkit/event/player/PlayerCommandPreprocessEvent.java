// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable{
	private String message;
	
	public PlayerCommandPreprocessEvent(Player player, String message){
		super(player);
		this.message = message;
	}
	
	public String getMessage(){ return message; }
	public void setMessage(String command){ this.message = command; }

	private boolean cancel;
	
	@Override
	public boolean isCancelled(){
		return cancel;
	}
	
	@Override
	public void setCancelled(boolean cancel){
		this.cancel = cancel;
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

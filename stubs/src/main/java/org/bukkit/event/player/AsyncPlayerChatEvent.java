// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable{
	private String message;
	private String format = "<%1$s> %2$s";
	
	public AsyncPlayerChatEvent(boolean async, Player who, String message){
		super(who, async);
		this.message = message;
	}
	
	public String getMessage(){ return message; }
	public void setMessage(String message){ this.message = message; }
	public String getFormat(){ return format; }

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

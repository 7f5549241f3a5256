// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerKickEvent extends PlayerEvent implements Cancellable{
	private String leaveMessage;
	private String kickReason;
	
	public PlayerKickEvent(Player playerKicked, String kickReason, String leaveMessage){
		super(playerKicked);
		this.kickReason = kickReason;
		this.leaveMessage = leaveMessage;
	}
	
	public String getReason(){
		return kickReason;
	}
	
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

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SignChangeEvent extends Event implements Cancellable{
	private final Block block;
	private final Player player;
	private final String[] lines;
	
	public SignChangeEvent(Block theBlock, Player thePlayer, String[] theLines){
		this.block = theBlock;
		this.player = thePlayer;
		this.lines = theLines;
	}
	
	public Player getPlayer(){ return player; }
	public String getLine(int index){ return lines[index]; }
	public void setLine(int index, String line){ lines[index] = line; }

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

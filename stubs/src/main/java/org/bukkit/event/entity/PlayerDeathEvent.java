// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends Event{
	private final Player player;
	private final List<ItemStack> drops;
	private int droppedExp;
	private String deathMessage;
	
	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage){
		this.player = player;
		this.drops = drops;
		this.droppedExp = droppedExp;
		this.deathMessage = deathMessage;
	}
	
	public Player getEntity(){ return player; }

	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers(){
		return handlers;
	}
	
	public static HandlerList getHandlerList(){
		return handlers;
	}
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable{
	protected ItemStack item;
	protected Action action;
	protected Block blockClicked;
	
	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock){
		super(who);
		this.action = action;
		this.item = item;
		this.blockClicked = clickedBlock;
	}
	
	public Action getAction(){ return action; }
	public ItemStack getItem(){ return item; }
	public Material getMaterial(){ return item == null ? Material.AIR : item.getType(); }
	public Block getClickedBlock(){ return blockClicked; }

	/**
	 * A plain flag in this stub; in Bukkit, cancelling sets both the block-use and item-use
	 * results to deny, and isCancelled reads the block-use result.
	 */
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

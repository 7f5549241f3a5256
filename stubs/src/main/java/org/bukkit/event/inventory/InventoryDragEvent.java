// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.inventory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent{
	private final DragType type;
	private final Map<Integer, ItemStack> addedItems;
	private final Set<Integer> containerSlots;
	private final ItemStack oldCursor;
	private ItemStack newCursor;
	
	public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots){
		super(what);
		this.type = right ? DragType.SINGLE : DragType.EVEN;
		this.newCursor = newCursor;
		this.oldCursor = oldCursor;
		this.addedItems = slots;
		this.containerSlots = new HashSet<>();
		for(Integer slot : slots.keySet()){
			containerSlots.add(what.convertSlot(slot));
		}
	}
	
	public Set<Integer> getRawSlots(){ return addedItems.keySet(); }
	public ItemStack getCursor(){ return newCursor; }
	public void setCursor(ItemStack newCursor){ this.newCursor = newCursor; }
	public DragType getType(){ return type; }

	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers(){
		return handlers;
	}
	
	public static HandlerList getHandlerList(){
		return handlers;
	}
}

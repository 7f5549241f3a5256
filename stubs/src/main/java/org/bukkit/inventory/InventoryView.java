// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView{
	public static final int OUTSIDE = -999;
	
	public abstract Inventory getTopInventory();
	
	public abstract Inventory getBottomInventory();
	
	public abstract HumanEntity getPlayer();
	
	public abstract InventoryType getType();
	
	public abstract String getTitle();
	
	public void setItem(int slot, ItemStack item){
		Inventory inventory = getInventory(slot);
		if(inventory != null){
			inventory.setItem(convertSlot(slot), item);
		}
	}
	
	public ItemStack getItem(int slot){
		Inventory inventory = getInventory(slot);
		return inventory == null ? null : inventory.getItem(convertSlot(slot));
	}
	
	public final void setCursor(ItemStack item){
		getPlayer().setItemOnCursor(item);
	}
	
	public final ItemStack getCursor(){
		return getPlayer().getItemOnCursor();
	}
	
	public final Inventory getInventory(int rawSlot){
		// Other negative or too large slots give null here; Bukkit throws
		// IllegalArgumentException.
		if(rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()){
			return null;
		}
		return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
	}
	
	/** Raw slot to the slot of its own inventory: after the top come main 9-35, then hotbar 0-8 (then armour, off hand for the crafting view). */
	public int convertSlot(int rawSlot){
		int topSize = getTopInventory().getSize();
		if(rawSlot < topSize){
			return rawSlot;
		}
		int slot = rawSlot - topSize;
		if(getType() == InventoryType.CRAFTING){
			if(rawSlot < 9){
				return 39 - (rawSlot - 5);
			}
			if(rawSlot == 45){
				return 40;
			}
			slot = rawSlot - 9;
		}
		return slot >= 27 ? slot - 27 : slot + 9;
	}
	
	public final void close(){
		getPlayer().closeInventory();
	}
	
	public final int countSlots(){
		return getType() == InventoryType.CRAFTING ? 46 : getTopInventory().getSize() + 36;
	}
}

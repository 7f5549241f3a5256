// Stand-in for the Bukkit server: a player's 41 slots (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand).
package org.bukkit.stub;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubPlayerInventory extends StubInventory implements PlayerInventory{
	private final HumanEntity owner;
	private int heldSlot = 0;
	
	public StubPlayerInventory(HumanEntity owner){
		super(owner, InventoryType.PLAYER, 41, "Player");
		this.owner = owner;
	}
	
	@Override
	protected int storageSize(){
		return 36;
	}
	
	@Override
	public ItemStack getItemInMainHand(){ return getItem(heldSlot); }
	@Override
	public void setItemInMainHand(ItemStack item){ setItem(heldSlot, item); }
	@Override
	public ItemStack getItemInOffHand(){ return getItem(40); }
	@Override
	public void setItemInOffHand(ItemStack item){ setItem(40, item); }
	@Override
	public ItemStack getItemInHand(){ return getItemInMainHand(); }
	@Override
	public void setItemInHand(ItemStack stack){ setItemInMainHand(stack); }
}

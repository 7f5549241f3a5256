// Stand-in for the Bukkit server: a chest and its 27 slots.
package org.bukkit.stub;

import org.bukkit.block.Chest;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class StubChest extends StubBlockState implements Chest{
	private final StubInventory inventory;
	
	public StubChest(StubBlock block){
		super(block);
		inventory = new StubInventory(this, InventoryType.CHEST, 27, "Chest");
	}
	
	@Override
	public Inventory getInventory(){ return inventory; }
}

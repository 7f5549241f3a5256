// Stand-in for the Bukkit server: a player's view of a top inventory over their own.
package org.bukkit.stub;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StubInventoryView extends InventoryView{
	private final Inventory top;
	private final Inventory bottom;
	private final HumanEntity player;
	private final String title;
	
	public StubInventoryView(Inventory top, Inventory bottom, HumanEntity player, String title){
		this.top = top;
		this.bottom = bottom;
		this.player = player;
		this.title = title;
	}
	
	@Override
	public Inventory getTopInventory(){ return top; }
	@Override
	public Inventory getBottomInventory(){ return bottom; }
	@Override
	public HumanEntity getPlayer(){ return player; }
	@Override
	public InventoryType getType(){ return top.getType(); }
	@Override
	public String getTitle(){ return title; }
	
	/** The raw slot of a player inventory index (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand). */
	public int rawSlotOfPlayerIndex(int index){
		if(getType() == InventoryType.CRAFTING){
			return index < 9 ? 36 + index : index < 36 ? index : index < 40 ? 8 - (index - 36) : 45;
		}
		return top.getSize() + (index < 9 ? 27 + index : index - 9);
	}
}

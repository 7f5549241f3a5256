/*
 * Runs a nine-slot trashcan that players can drop items into and that wears them away. set puts
 * the back button in slot 0 and takes one item off every other stack, then schedules update one
 * tick later, which asks cp to refresh this menu. Pressing back clears whatever is left and
 * returns to the bank. Other slots accept normal clicks and drags.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TrashcanInventory extends BankOpenInventory{

	private static TrashcanInventory inv = new TrashcanInventory();
	
	/**
	 * The only button stack, built by load; it is null until then.
	 */
	protected static ItemStack back;
	
	public static TrashcanInventory getInstance(){
		return inv;
	}
	
	protected TrashcanInventory(){
		
	}
	
	@Override
	public void load(){
		back = ItemConfiguration.TRASHCAN_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_TRASHCAN.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory)!=null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		inventory.setItem(0, back);
		ItemStack item;
		// Starts at 1 so the back button in slot 0 is never reduced.
		for(int slot = 1;slot<inventory.getSize();slot++){
			item= inventory.getItem(slot);
			if(item==null||item.getType()==Material.AIR){
				continue;
			}
			// Each stack loses one item, so 5 becomes 4; a single item reaches 0 and its slot is
			// emptied with null.
			item.setAmount(item.getAmount()-1);
			if(item.getAmount()==0){
				item = null;
			}
			inventory.setItem(slot, item);
		}
		// The delay is one server tick; the lambda holds cp for the later refresh.
		Bukkit.getScheduler().runTaskLater(BankPlugin.getInstance(), ()->{update(cp);}, 1);
	}
	
	protected void update(CorePlayers cp){
		cp.refreshInventory(TrashcanInventory.class);
	}
	
	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Only slot 0 is cancelled, so players may place or take items in every other slot.
		if(clicked.equals(top)){
			switch(event.getSlot()){
				case 0:
					BankInfo bankInfo = cp.getInfo(BankInfo.class);
					event.setCancelled(true);
					// Clearing before openBank deletes the items still in the trashcan instead of
					// giving them back.
					clicked.clear();
					bankInfo.openBank(p);
					break;
			}
		}
	}

	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Dragging items into the trashcan is allowed.
	}

}

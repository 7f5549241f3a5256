/*
 * Admin counterpart of the player add-items menu: it opens a 9-slot chest under the admin title,
 * fills it through the inherited set, and handles clicks for the bank owner the admin has opened.
 * Slots 3, 4 and 5 call the add-all, add-inventory and add-hotbar methods of that owner's
 * BankItemsInfo with the admin as the Player, then reopen the admin menu; slot 0 only reopens it.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class AddItemsInventory extends me.taldavan.bank.players.inventory.AddItemsInventory implements AdminInventory{

	private static AddItemsInventory inv = new AddItemsInventory();

	public static AddItemsInventory getInstance(){
		return inv;
	}

	public boolean open(CorePlayers players, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, p, inventory);
		return p.openInventory(inventory) != null;
	}

	public void parseClick(CorePlayers players, Player p, Inventory clickedInventory, Inventory openInventory, InventoryClickEvent event){
		// Cancelled before the slot check, so clicks in the admin's own inventory are blocked too
		// and no stack moves by normal clicking.
		event.setCancelled(true);
		if(clickedInventory.equals(openInventory)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
			switch(event.getSlot()){
				case 0:{
					info.open(p);
					break;
				}
				case 3:{
					itemsInfo.addAllInventoryToBank(p);
					info.open(p);
					break;
				}
				case 5:{
					itemsInfo.addHotbarToBank(p);
					info.open(p);
					break;
				}
				case 4:{
					itemsInfo.addInventoryToBank(p);
					info.open(p);
					break;
				}
			}
		}
	}
}

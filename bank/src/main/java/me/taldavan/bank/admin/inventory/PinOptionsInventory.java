/*
 * Gives an admin a nine-slot pin menu for the player they have opened, where only Back and Remove
 * react to clicks.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Admin copy of the pin options. A pin cannot be set for another player, so slot 3 stays blank;
 * slot 4 removes the opened player's pin and tells the admin.
 */
public class PinOptionsInventory extends me.taldavan.bank.players.inventory.PinOptionsInventory implements AdminInventory{

	/**
	 * Shared by every admin; whose pin is removed comes from the clicking admin's AdminInfo.
	 */
	private static PinOptionsInventory inv = new PinOptionsInventory();

	public static PinOptionsInventory getInstance(){
		return inv;
	}

	public boolean open(CorePlayers players, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, p, inventory);
		return p.openInventory(inventory) != null;
	}

	/**
	 * Replaces the player version entirely and draws the same fixed row whatever the opened
	 * player's pin state.
	 */
	public void set(CorePlayers players, Player p, Inventory inventory){
		inventory.setItem(0, pin_back);
		inventory.setItem(1, pin_blank);
		inventory.setItem(2, pin_blank);
		inventory.setItem(3, pin_blank);
		inventory.setItem(4, pin_remove);
		inventory.setItem(5, pin_blank);
		inventory.setItem(6, pin_blank);
		inventory.setItem(7, pin_blank);
		inventory.setItem(8, pin_blank);
	}

	public void parseClick(CorePlayers players, Player p, Inventory clickedInventory, Inventory openInventory, InventoryClickEvent event){
		// Cancelled before the check, so clicks in the admin's own inventory do nothing either.
		event.setCancelled(true);
		if(clickedInventory.equals(openInventory)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			switch(event.getSlot()){
				case 0:{
					info.openChoose(p);
					break;
				}
				case 4:{
					PinInfo pin = info.getOpened().getInfo(PinInfo.class);
					// The menu is not redrawn afterwards, so the admin stays on it.
					pin.removePin(p);
					break;
				}
			}
		}
	}
}

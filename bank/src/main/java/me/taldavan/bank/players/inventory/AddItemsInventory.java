/*
 * A nine-slot menu for depositing a player's items into their bank. load builds the shared button
 * stacks, open creates the menu and fills it through set, and parseClick turns top-menu slot
 * clicks into deposit calls on the player's BankItemsInfo before reopening the bank through
 * BankInfo. Every click and drag is cancelled, so no item moves in or out of this menu.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AddItemsInventory extends BankOpenInventory{
	
	/**
	 * Single shared instance returned by getInstance; the constructor is protected.
	 */
	private static AddItemsInventory	inv	= new AddItemsInventory();
	
	/**
	 * Static and shared by every open menu; they stay null until load runs, which would leave the
	 * slots empty, so load must come before open.
	 */
	protected static ItemStack			add_blank, add_back, add_hotbar, add_inventory, add_all;
	
	public static AddItemsInventory getInstance(){
		return inv;
	}
	
	protected AddItemsInventory(){}
	
	public void load(){
		add_blank = ItemConfiguration.ADD_BLANK.getItemStack(" ");
		add_back = ItemConfiguration.ADD_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		add_all = ItemConfiguration.ADD_ALL.getItemStack(LanguageConfiguration.ADD_ALL, LanguageConfiguration.ADD_ALL_LORE);
		add_hotbar = ItemConfiguration.ADD_HOTBAR.getItemStack(LanguageConfiguration.ADD_HOTBAR, LanguageConfiguration.ADD_HOTBAR_LORE);
		add_inventory = ItemConfiguration.ADD_INVENTORY.getItemStack(LanguageConfiguration.ADD_INVENTORY, LanguageConfiguration.ADD_INVENTORY_LORE);
		loaded = true;
	}
	
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADD_ITEMS.getMessage());
		set(players, player, inventory);
		// Returns false when no inventory view comes back from opening it.
		return player.openInventory(inventory) != null;
	}
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		inventory.setItem(0, add_back);
		inventory.setItem(1, add_blank);
		inventory.setItem(2, add_blank);
		inventory.setItem(5, add_blank);
		inventory.setItem(6, add_blank);
		inventory.setItem(7, add_blank);
		inventory.setItem(8, add_blank);
		inventory.setItem(3, add_all);
		inventory.setItem(4, add_inventory);
		// Slot 5 was set to a blank above; this later call replaces it, so the hotbar button is
		// what shows.
		inventory.setItem(5, add_hotbar);
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		BankItemsInfo bankItemsInfo = players.getInfo(BankItemsInfo.class);
		BankInfo bankInfo = players.getInfo(BankInfo.class);
		// Clicks in the player's own inventory take the else branch and are cancelled there too.
		if(clicked.equals(top)){
			event.setCancelled(true);
			// Slots 1, 2, 6, 7 and 8 match no case, so those clicks are only cancelled.
			switch(event.getSlot()){
				case 0:
					SoundConfiguration.GLOBAL_BACK.play(player);
					bankInfo.openBank(player);
					break;
				case 3:
					SoundConfiguration.ADD_ALL.play(player);
					bankItemsInfo.addAllInventoryToBank(player);
					// Each deposit button, like this one, reopens the bank view after its deposit
					// runs.
					bankInfo.openBank(player);
					break;
				case 4:
					SoundConfiguration.ADD_INVENTORY.play(player);
					bankItemsInfo.addInventoryToBank(player);
					bankInfo.openBank(player);
					break;
				case 5:
					SoundConfiguration.ADD_HOTBAR.play(player);
					bankItemsInfo.addHotbarToBank(player);
					bankInfo.openBank(player);
					break;
			}
			
		}else{
			event.setCancelled(true);
		}
	}
	
	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Drags are cancelled in every case, so no item can be dragged across slots.
		event.setCancelled(true);
	}
	
}

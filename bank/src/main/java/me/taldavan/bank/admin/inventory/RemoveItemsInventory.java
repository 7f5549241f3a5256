package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Admin copy of the remove-items screen. Items leave the opened player's BankItemsInfo and go to
 * the admin, the Player passed to each remove call.
 */
public class RemoveItemsInventory extends me.taldavan.bank.players.inventory.RemoveItemsInventory implements AdminInventory{

	private static RemoveItemsInventory inv = new RemoveItemsInventory();

	public static RemoveItemsInventory getInstance(){
		return inv;
	}

	public boolean open(CorePlayers players, Player p){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, p, inventory);
		return p.openInventory(inventory) != null;
	}

	public void parseClick(CorePlayers players, Player p, Inventory clickedInventory, Inventory openInventory, InventoryClickEvent event){
		event.setCancelled(true);
		if(clickedInventory.equals(openInventory)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
			// Each remove action reopens through info.open so the admin view redraws.
			switch(event.getSlot()){
				case 0:{
					info.open(p);
					break;
				}
				case 3:{
					itemsInfo.removeAllBankToInventory(p);
					info.open(p);
					break;
				}
				case 4:{
					itemsInfo.removeBankToInventory(p);
					info.open(p);
					break;
				}
				case 5:{
					itemsInfo.removeBankToHotbar(p);
					info.open(p);
					break;
				}
			}
		}
	}
}

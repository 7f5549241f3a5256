/*
 * Admin version of the slot purchase menu. It draws the inherited buy buttons into a 9-slot chest
 * but reads and changes the BankItemsInfo of the account returned by the viewer's
 * AdminInfo.getOpened(), not the viewer's own. Minus and plus change the pending amount and reopen
 * this menu through openBuySlots so the label and price are drawn again. A successful purchase
 * returns through info.open.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class BuySlotsInventory extends me.taldavan.bank.players.inventory.BuySlotsInventory implements AdminInventory{
	
	private static BuySlotsInventory inv = new BuySlotsInventory();
	public static BuySlotsInventory getInstance(){
		return inv;
	}
	
	@Override
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers players, Player player, Inventory inventory){
		inventory.setItem(0, buy_back);
		inventory.setItem(1, buy_blank);
		inventory.setItem(2, buy_blank);
		inventory.setItem(6, buy_blank);
		inventory.setItem(7, buy_blank);
		inventory.setItem(8, buy_blank);
		inventory.setItem(3, buy_minus);
		AdminInfo info = players.getInfo(AdminInfo.class);
		BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
		// Label placeholders: <i> is the pending amount and <p> that amount times
		// SLOTS_SLOTS_COST, formatted as money; for example, 3 slots at a cost of 100 show
		// formatMoney(300).
		inventory.setItem(4, change(buy_buy, LanguageConfiguration.SLOTS_BUY.getMessage().replace("<i>", itemsInfo.getBuySlotAmount() + "").replace("<p>", Format.formatMoney(itemsInfo.getBuySlotAmount() * BankPluginConfiguration.SLOTS_SLOTS_COST.get()) + "")));
		inventory.setItem(5, buy_add);
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		event.setCancelled(true);
		if(clicked.equals(top)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
			// Slots 1, 2, 6, 7 and 8 hold blanks and have no case, so clicks there do nothing.
			switch(event.getSlot()){
			case 0:
				info.open(player);
				break;
			case 3:
				itemsInfo.minusFromBuySlotAmount();
				info.openBuySlots(player);
				break;
			case 4:
				// buySlots is given the admin's Player; when it returns false the menu stays as it
				// is.
				if(itemsInfo.buySlots(player)){
					info.open(player);
				}
				break;
			case 5:
				itemsInfo.addToBuySlotAmount();
				info.openBuySlots(player);
				break;
			}
		}
	}
}

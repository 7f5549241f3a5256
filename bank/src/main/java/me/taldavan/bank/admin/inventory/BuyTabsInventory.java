/*
 * Admin version of the tab purchase menu. It draws into a 9-slot chest and acts on the
 * BankItemsInfo of the account returned by the viewer's AdminInfo.getOpened(), not the viewer's
 * own. Slot 3 lowers and slot 5 raises the pending tab count, and each reopens the menu through
 * openBuyTabs so the price is shown again. Slot 4 attempts the purchase and goes back through
 * info.open only when it succeeds.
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

public class BuyTabsInventory extends me.taldavan.bank.players.inventory.BuyTabsInventory implements AdminInventory{
	
	private static BuyTabsInventory inv = new BuyTabsInventory();
	public static BuyTabsInventory getInstance(){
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
		// <i> gets the pending tab count and <p> that count times TABS_COST, formatted as money;
		// for example, 2 tabs at 500 each show formatMoney(1000).
		inventory.setItem(4, change(buy_buy, LanguageConfiguration.TABS_BUY.getMessage().replace("<i>", itemsInfo.getBuyTabAmount() + "").replace("<p>", Format.formatMoney(itemsInfo.getBuyTabAmount() * BankPluginConfiguration.TABS_COST.get()) + "")));
		inventory.setItem(5, buy_add);
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		event.setCancelled(true);
		if(clicked.equals(top)){
			AdminInfo info = players.getInfo(AdminInfo.class);
			BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
			// Blank slots 1, 2, 6, 7 and 8 have no case and ignore clicks.
			switch(event.getSlot()){
			case 0:
				info.open(player);
				break;
			case 3:
				itemsInfo.minusFromBuyTabAmount();
				info.openBuyTabs(player);
				break;
			case 4:
				if(itemsInfo.buyTabs(player)){
					info.open(player);
				}
				break;
			case 5:
				// Unlike the slot menu, adding a tab passes the admin's Player to
				// addToBuyTabAmount.
				itemsInfo.addToBuyTabAmount(player);
				info.openBuyTabs(player);
				break;
			}
		}
	}
}

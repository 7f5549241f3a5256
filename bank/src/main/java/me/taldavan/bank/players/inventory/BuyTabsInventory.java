/*
 * Shows a shared nine-slot menu where the player picks how many bank tabs to buy and pays for
 * them. The amount being chosen lives in the player's BankItemsInfo, so the minus and plus buttons
 * change it there and refresh the menu, and set reads it back to label the buy button with the
 * amount and its price from TABS_COST. The buy button leaves the purchase and its messages to
 * BankItemsInfo.buyTabs and goes back to the bank only when that reports success.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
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

/**
 * Nine-slot menu for buying bank tabs. Buttons: 0 back, 3 one less, 4 buy, 5 one more.
 */
public class BuyTabsInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance handed out by getInstance; the protected constructor keeps other
	 * code on that path.
	 */
	private static BuyTabsInventory inv = new BuyTabsInventory();
	
	/**
	 * Built from the same BUY_ item configuration as the slots menu; null until load runs, so load
	 * must come before set or open.
	 */
	protected static ItemStack buy_blank, buy_back, buy_minus, buy_buy, buy_add;
	
	public static BuyTabsInventory getInstance(){
		return inv;
	}
	
	protected BuyTabsInventory(){
		
	}
	
	@Override
	public void load(){
		// Filler named with a single space, used for slots 1, 2, 6, 7 and 8.
		buy_blank = ItemConfiguration.BUY_BLANK.getItemStack(" ");
		buy_back = ItemConfiguration.BUY_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		buy_minus = ItemConfiguration.BUY_MINUS.getItemStack(LanguageConfiguration.GLOBAL_MINUS);
		buy_buy = ItemConfiguration.BUY_BUY.getItemStack(LanguageConfiguration.TABS_BUY);
		buy_add = ItemConfiguration.BUY_ADD.getItemStack(LanguageConfiguration.GLOBAL_ADD);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		// A new inventory with no holder is made on every opening, filled by set from the shared
		// items.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_BUY_TABS.getMessage());
		set(cp, p, inventory);
		return p.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
		BankItemsInfo itemsInfo = cp.getInfo(BankItemsInfo.class);
		inventory.setItem(0, buy_back);
		inventory.setItem(1, buy_blank);
		inventory.setItem(2, buy_blank);
		inventory.setItem(3, buy_minus);
		// <i> is the amount and <p> its price: 2 tabs at 500 each show 1000.
		inventory.setItem(4, change(buy_buy, LanguageConfiguration.TABS_BUY.getMessage().replace("<i>", itemsInfo.getBuyTabAmount() + "").replace("<p>", Format.formatMoney(itemsInfo.getBuyTabAmount() * BankPluginConfiguration.TABS_COST.get()))));
		inventory.setItem(5, buy_add);
		inventory.setItem(6, buy_blank);
		inventory.setItem(7, buy_blank);
		inventory.setItem(8, buy_blank);
	}
	
	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled before anything else, so no button can be taken, and clicks in the player's
		// own inventory are cancelled too.
		event.setCancelled(true);
		if(!clicked.equals(top)){
			return;
		}
		BankItemsInfo itemsInfo = cp.getInfo(BankItemsInfo.class);
		BankInfo bankInfo = cp.getInfo(BankInfo.class);
		// Only slots 0, 3, 4 and 5 have a case; any other slot does nothing.
		switch(event.getSlot()){
			case 0:
				SoundConfiguration.GLOBAL_BACK.play(p);
				bankInfo.openBank(p);
				break;
			case 3:
				SoundConfiguration.BUY_TABS_MINUS.play(p);
				// The amount is changed only inside BankItemsInfo; this menu checks no bounds
				// here.
				itemsInfo.minusFromBuyTabAmount();
				// Refreshes the menu so slot 4 shows the new amount and its price.
				cp.refreshInventory();
				break;
			case 4:
				// buyTabs sends the bought or failed message; the bank opens again after a
				// purchase.
				if(itemsInfo.buyTabs(p)){
					SoundConfiguration.BUY_TABS_BUY.play(p);
					bankInfo.openBank(p);
				}else{
					// On a failed purchase only the error sound plays here and the menu stays
					// open.
					SoundConfiguration.GLOBAL_ERROR.play(p);
				}
				break;
			case 5:
				SoundConfiguration.BUY_TABS_ADD.play(p);
				// Unlike the slots menu, the player is passed in when the tab amount is raised.
				itemsInfo.addToBuyTabAmount(p);
				cp.refreshInventory();
				break;
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// Every drag is cancelled while this menu handles events.
		event.setCancelled(true);
	}
}

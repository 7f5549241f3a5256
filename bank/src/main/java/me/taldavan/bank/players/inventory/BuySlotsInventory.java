/*
 * Shows a shared nine-slot menu where the player picks how many bank slots to buy and pays for
 * them. The amount being chosen lives in the player's BankItemsInfo, so the minus and plus buttons
 * change it there and refresh the menu, and set reads it back to label the buy button with the
 * amount and its price from SLOTS_SLOTS_COST. The buy button leaves the purchase and its messages
 * to BankItemsInfo.buySlots and goes back to the bank only when that reports success.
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
 * Nine-slot menu for buying bank slots. Buttons: 0 back, 3 one less, 4 buy, 5 one more.
 */
public class BuySlotsInventory extends BankOpenInventory{
	
	/**
	 * The one shared instance handed out by getInstance; the protected constructor keeps other
	 * code on that path.
	 */
	private static BuySlotsInventory inv = new BuySlotsInventory();
	
	/**
	 * Shared by every player's copy of the menu and null until load runs, so load must come before
	 * set or open.
	 */
	protected static ItemStack buy_blank, buy_back, buy_minus, buy_buy, buy_add;
	
	public static BuySlotsInventory getInstance(){
		return inv;
	}
	
	protected BuySlotsInventory(){
		
	}
	
	@Override
	public void load(){
		// Filler named with a single space, used for slots 1, 2, 6, 7 and 8.
		buy_blank = ItemConfiguration.BUY_BLANK.getItemStack(" ");
		buy_back = ItemConfiguration.BUY_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		buy_minus = ItemConfiguration.BUY_MINUS.getItemStack(LanguageConfiguration.GLOBAL_MINUS);
		buy_buy = ItemConfiguration.BUY_BUY.getItemStack(LanguageConfiguration.SLOTS_BUY);
		buy_add = ItemConfiguration.BUY_ADD.getItemStack(LanguageConfiguration.GLOBAL_ADD);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		// A new inventory with no holder is made on every opening, filled by set from the shared
		// items.
		Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_BUY_SLOTS.getMessage());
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
		// <i> is the amount and <p> its price: 3 slots at 100 each show 300.
		inventory.setItem(4, change(buy_buy, LanguageConfiguration.SLOTS_BUY.getMessage().replace("<i>", itemsInfo.getBuySlotAmount() + "").replace("<p>", Format.formatMoney(itemsInfo.getBuySlotAmount() * BankPluginConfiguration.SLOTS_SLOTS_COST.get()))));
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
				SoundConfiguration.BUY_SLOTS_MINUS.play(p);
				// The amount is changed only inside BankItemsInfo; this menu checks no bounds
				// before or after.
				itemsInfo.minusFromBuySlotAmount();
				// Refreshes the menu so slot 4 shows the new amount and its price.
				cp.refreshInventory();
				break;
			case 4:
				// buySlots sends the bought or failed message; the bank opens again after a
				// purchase.
				if(itemsInfo.buySlots(p)){
					SoundConfiguration.BUY_SLOTS_BUY.play(p);
					bankInfo.openBank(p);
				}else{
					// On a failed purchase only the error sound plays here and the menu stays
					// open.
					SoundConfiguration.GLOBAL_ERROR.play(p);
				}
				break;
			case 5:
				SoundConfiguration.BUY_SLOTS_ADD.play(p);
				// Unlike the tab menu's addToBuyTabAmount, this call is not given the player.
				itemsInfo.addToBuySlotAmount();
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

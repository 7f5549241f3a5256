/*
 * Builds the menu of sort buttons for a player's stored items. Each button plays its configured
 * sound, reorders the item list held in the player's BankInfo with one of the three comparators,
 * and then reopens the items inventory so the new order is shown. The back button reopens the
 * items inventory without sorting. The BankInfo passed to each button comes from getInvoker.
 */
package me.taldavan.bank.inventory.item;

import static me.taldavan.bank.config.BankItemConfiguration.*;
import static me.taldavan.bank.config.BankSoundConfiguration.*;

import me.taldavan.bank.inventory.BankInventories;
import me.taldavan.bank.inventory.BankInventoriesManager;
import me.taldavan.bank.inventory.BankInventoryHandler;
import me.taldavan.bank.inventory.item.comparator.AmountComparator;
import me.taldavan.bank.inventory.item.comparator.MaterialComparator;
import me.taldavan.bank.inventory.item.comparator.NameComparator;
import me.taldavan.bank.player.info.BankInfo;
import me.taldavan.core.players.CorePlayers;

public class BankSortItemsInventory extends BankInventoryHandler<BankInfo>{
	
	public void init(){
		// Every slot is filled with the blank item first, so slots not claimed by the buttons
		// below show filler.
		setAll(this.descriptor.getSize(), BANK_ITEM_BLANK);
		setItem(0, BANK_BACK, consumeSound(this::returnToItems, INVENTORY_GLOBAL_BACK));
		setItem(BANK_SORT_MATERIAL, consumeSound((players, info) -> sortMaterial(players, info), INVENTORY_ITEMS_SORT_MATERIAL));
		setItem(BANK_SORT_NAME, consumeSound((players, info) -> sortName(players, info), INVENTORY_ITEMS_SORT_NAME));
		setItem(BANK_SORT_AMOUNT, consumeSound((players, info) -> sortAmount(players, info), INVENTORY_ITEMS_SORT_AMOUNT));
	}
	
	private void sortMaterial(CorePlayers players, BankInfo info){
		// The reordering is made on the list held in BankInfo, so the order stays after this menu
		// is left.
		info.getItemsInfo().sort(MaterialComparator.getInstance());
		returnToItems(players);
	}
	
	private void sortName(CorePlayers players, BankInfo info){
		info.getItemsInfo().sort(NameComparator.getInstance());
		returnToItems(players);
	}
	
	private void sortAmount(CorePlayers players, BankInfo info){
		info.getItemsInfo().sort(AmountComparator.getInstance());
		returnToItems(players);
	}
	
	protected void returnToItems(CorePlayers players){
		BankInventoriesManager.getInstance().open(players, BankInventories.BANK_ITEMS);
	}
	
	@Override
	public BankInfo getInvoker(CorePlayers players){
		// The BankInfo returned here is what the button callbacks receive as info.
		return players.getInfo(BankInfo.class);
	}
	
}

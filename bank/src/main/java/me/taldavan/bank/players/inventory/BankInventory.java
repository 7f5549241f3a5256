/*
 * Builds and drives a 54-slot bank chest view in which a player browses, deposits and withdraws
 * stored items. load() builds the shared icon stacks once, open() creates the chest and set() lays
 * it out from the player's BankItemsInfo. The layout is a control row in slots 0-8, stored items
 * from slot 9, and, when tabs are enabled, a tab row in 45-53. parseClick() maps clicks in the
 * chest or the player's own inventory to tab switches, menu openings, scrolling, withdrawals and
 * deposits, and each change refreshes the view and may save. Drags are always cancelled.
 */
package me.taldavan.bank.players.inventory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.TabItemInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BankInventory extends BankOpenInventory{

	/**
	 * Single shared instance created when the class loads; the protected constructor lets only
	 * this package and subclasses make others.
	 */
	private static BankInventory inv = new BankInventory();

	public static BankInventory getInstance(){
		return inv;
	}

	protected BankInventory(){

	}

	/**
	 * Icons shared by every player's view. load() must run before set() is used, or these are
	 * still null when placed.
	 */
	protected static ItemStack bank_back;
	protected static ItemStack bank_trashcan;
	protected static ItemStack bank_slots;
	protected static ItemStack bank_tabs;
	protected static ItemStack bank_add;
	protected static ItemStack bank_rem;
	protected static ItemStack bank_sort;
	protected static ItemStack bank_up;
	protected static ItemStack bank_down;

	/**
	 * Default icons for tabs 1-9, used when the player has no custom icon for that tab.
	 */
	protected static ItemStack tab1;
	protected static ItemStack tab2;
	protected static ItemStack tab3;
	protected static ItemStack tab4;
	protected static ItemStack tab5;
	protected static ItemStack tab6;
	protected static ItemStack tab7;
	protected static ItemStack tab8;
	protected static ItemStack tab9;

	/**
	 * blank fills control slots whose feature is off; current is the default icon for the selected
	 * tab.
	 */
	protected static ItemStack blank;
	protected static ItemStack current;

	@Override
	public void load(){
		blank = ItemConfiguration.BANK_BLANK.getItemStack(" ");
		current = ItemConfiguration.BANK_CURRENT.getItemStack(LanguageConfiguration.BANK_TAB_CURRENT);
		bank_back = ItemConfiguration.BANK_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		bank_trashcan = ItemConfiguration.BANK_TRASHCAN.getItemStack(LanguageConfiguration.BANK_TRASHCAN, LanguageConfiguration.BANK_TRASHCAN_LORE);
		bank_slots = ItemConfiguration.BANK_SLOTS.getItemStack(LanguageConfiguration.BANK_SLOTS);
		bank_tabs = ItemConfiguration.BANK_TABS.getItemStack(LanguageConfiguration.BANK_TABS);
		bank_add = ItemConfiguration.BANK_ADD_ITEMS.getItemStack(LanguageConfiguration.BANK_ADD_ITEMS, LanguageConfiguration.BANK_ADD_ITEMS_LORE);
		bank_rem = ItemConfiguration.BANK_REMOVE_ITEMS.getItemStack(LanguageConfiguration.BANK_REMOVE_ITEMS, LanguageConfiguration.BANK_REMOVE_ITEMS_LORE);
		bank_sort = ItemConfiguration.BANK_SORT.getItemStack(LanguageConfiguration.BANK_SORT, LanguageConfiguration.BANK_SORT_LORE);
		bank_up = ItemConfiguration.BANK_SCROLL_UP.getItemStack(LanguageConfiguration.BANK_SCROLL_UP, LanguageConfiguration.BANK_SCROLL_UP_LORE);
		bank_down = ItemConfiguration.BANK_SCROLL_DOWN.getItemStack(LanguageConfiguration.BANK_SCROLL_DOWN, LanguageConfiguration.BANK_SCROLL_DOWN_LORE);
		// Each tab name comes from one message template with "<i>" replaced by the tab number.
		tab1 = ItemConfiguration.BANK_TAB_1.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "1"));
		tab2 = ItemConfiguration.BANK_TAB_2.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "2"));
		tab3 = ItemConfiguration.BANK_TAB_3.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "3"));
		tab4 = ItemConfiguration.BANK_TAB_4.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "4"));
		tab5 = ItemConfiguration.BANK_TAB_5.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "5"));
		tab6 = ItemConfiguration.BANK_TAB_6.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "6"));
		tab7 = ItemConfiguration.BANK_TAB_7.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "7"));
		tab8 = ItemConfiguration.BANK_TAB_8.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "8"));
		tab9 = ItemConfiguration.BANK_TAB_9.getItemStack(LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "9"));
		loaded = true;
	}

	public boolean open(CorePlayers pl, Player player){
		// 54 slots make six rows of nine, which the fixed slot numbers in set() and parseClick()
		// depend on.
		Inventory inv = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_BANK.getMessage());
		set(pl, player, inv);
		// Reports success as whether openInventory returned a view.
		return player.openInventory(inv) != null;
	}

	public void set(CorePlayers pl, Player player, Inventory inv){
		// Clearing first stops items from an earlier layout staying behind, for example after a
		// tab switch or scroll.
		inv.clear();
		BankItemsInfo info = pl.getInfo(BankItemsInfo.class);
		int allowedTabs = info.getBankAllowedTabs(player);
		// Tab n goes in slot 44 + n, so tab 1 is slot 45 and tab 9 is slot 53; the selected tab is
		// then overwritten with its current-tab icon.
		if(BankPluginConfiguration.TABS_ENABLED.get()){
			inv.setItem(45, getTab(info, allowedTabs, 1));
			inv.setItem(46, getTab(info, allowedTabs, 2));
			inv.setItem(47, getTab(info, allowedTabs, 3));
			inv.setItem(48, getTab(info, allowedTabs, 4));
			inv.setItem(49, getTab(info, allowedTabs, 5));
			inv.setItem(50, getTab(info, allowedTabs, 6));
			inv.setItem(51, getTab(info, allowedTabs, 7));
			inv.setItem(52, getTab(info, allowedTabs, 8));
			inv.setItem(53, getTab(info, allowedTabs, 9));
			current.setAmount(info.getBankTab());
			inv.setItem(44 + info.getBankTab(), getCurrent(info, allowedTabs));
		}
		if(BankPluginConfiguration.ITEMS_ONLY.get()){
			inv.setItem(0, blank);
		}else{
			inv.setItem(0, bank_back);
		}
		// The lore is rewritten on the shared stack on every call so it shows this player's
		// counts, for example 20 used of 54 total gives 34 available.
		ItemMeta slotsMeta = bank_slots.getItemMeta();
		int usedSlots = info.getBankSize(info.getBankTab());
		// The buy prompt is added only when Vault is present and selling is on, the same test
		// parseClick() uses before opening the buy menu.
		if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.SLOTS_SELL.get()){
			slotsMeta.setLore(Arrays.asList(new String[]{LanguageConfiguration.BANK_USED_SLOTS.getMessage().replace("<i>", "" + usedSlots), LanguageConfiguration.BANK_AVAILABLE_SLOTS.getMessage().replace("<i>", "" + (info.getBankSlots(info.getBankTab()) - usedSlots)), LanguageConfiguration.BANK_TOTAL_SLOTS.getMessage().replace("<i>", "" + info.getBankSlots(info.getBankTab())), LanguageConfiguration.BANK_CLICK_TO_BUY.getMessage()}));
		}else{
			slotsMeta.setLore(Arrays.asList(new String[]{LanguageConfiguration.BANK_USED_SLOTS.getMessage().replace("<i>", "" + usedSlots), LanguageConfiguration.BANK_AVAILABLE_SLOTS.getMessage().replace("<i>", "" + (info.getBankSlots(info.getBankTab()) - usedSlots)), LanguageConfiguration.BANK_TOTAL_SLOTS.getMessage().replace("<i>", "" + info.getBankSlots(info.getBankTab()))}));
		}
		ItemMeta tabsMeta = bank_tabs.getItemMeta();
		if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.TABS_SELL.get()){
			tabsMeta.setLore(Arrays.asList(new String[]{LanguageConfiguration.BANK_AVAILABLE_TABS.getMessage().replace("<i>", "" + allowedTabs), LanguageConfiguration.BANK_BUY_TABS.getMessage()}));
		}else{
			tabsMeta.setLore(Arrays.asList(new String[]{LanguageConfiguration.BANK_AVAILABLE_TABS.getMessage().replace("<i>", "" + allowedTabs)}));
		}
		bank_slots.setItemMeta(slotsMeta);
		bank_tabs.setItemMeta(tabsMeta);
		inv.setItem(1, bank_slots);
		inv.setItem(2, bank_tabs);
		inv.setItem(3, BankPluginConfiguration.TRASHCAN_ENABLED.get() ? bank_trashcan : blank);
		inv.setItem(4, bank_add);
		inv.setItem(5, bank_rem);
		inv.setItem(6, bank_sort);
		inv.setItem(7, bank_up);
		inv.setItem(8, bank_down);
		List<ItemStack> items = info.getItems().get(info.getBankTab());
		// Four item rows fit between the control row and the tab row; without tabs the fifth row
		// is free, giving 45.
		int visibleSlots = 36;
		if(!BankPluginConfiguration.TABS_ENABLED.get()){
			visibleSlots = 45;
		}
		// With more items than fit, rows are skipped by the scroll offset. For example bankDown 2
		// with 36 visible gives start 18 and max 54, so list entries 18 to 53 fill slots 9 to 44.
		if(items.size() > visibleSlots){
			int start = (9 * info.getBankDown());
			int max = start + visibleSlots;
			int i = 9;
			Iterator<ItemStack> it;
			int index = 0;
			it = items.iterator();
			while(it.hasNext()){
				ItemStack is = it.next();
				// Null and air entries are deleted from the stored list as they are met and do not
				// count toward index, so the offsets match the items actually shown.
				if(is == null || is.getType().equals(Material.AIR)){
					it.remove();
					continue;
				}
				if(index == max){
					// Stops once the visible window is full, so entries after it are not checked
					// for null or air on this pass.
					return;
				}
				if(index >= start){
					inv.setItem(i++, is);
				}
				index++;
			}
		}else{
			// Everything fits, so the scroll offset is reset to 0 and all items are shown from
			// slot 9.
			info.setBankDown(0);
			int i = 9;
			Iterator<ItemStack> it;
			it = items.iterator();
			while(it.hasNext()){
				ItemStack is = it.next();
				if(is == null || is.getType().equals(Material.AIR)){
					it.remove();
					continue;
				}
				inv.setItem(i++, is);
			}
		}
	}

	public void parseClick(CorePlayers pl, Player player, Inventory inv, Inventory top, InventoryClickEvent event){
		BankItemsInfo info = pl.getInfo(BankItemsInfo.class);
		BankInfo bi = pl.getInfo(BankInfo.class);
		// inv is the inventory clicked and top is the chest view, so this branch handles clicks in
		// the bank itself.
		if(inv.equals(top)){
			if(BankPluginConfiguration.TABS_ENABLED.get() && event.getSlot() > 44 && event.getSlot() < 54){
				event.setCancelled(true);
				// Clicks with an item on the cursor are ignored, so the cancelled click keeps that
				// item on the cursor.
				if(!event.getCursor().getType().equals(Material.AIR)){
					return;
				}
				// Turns the slot back into a tab number, for example slot 47 gives tab 3.
				int tab = event.getSlot() - 44;
				if(event.isRightClick()){
					// The chosen tab is stored before the picker opens, so the picker knows which
					// tab's icon to change.
					pl.getInfo(TabItemInfo.class).setTabItemPickerTab(tab);
					bi.openTabItemPicker(player);
				}else if(info.getBankTab() != tab){
					info.setBankTab(tab);
					// Scrolling starts at the top of the new tab.
					info.setBankDown(0);
					pl.refreshInventory();
				}
			}else if(event.getSlot() > -1 && event.getSlot() < 9){
				event.setCancelled(true);
				if(!event.getCursor().getType().equals(Material.AIR)){
					return;
				}
				switch(event.getSlot()){
					case 0:
						if(!BankPluginConfiguration.ITEMS_ONLY.get()){
							bi.openChoose(player, false);
						}
						break;
					case 1:
						if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.SLOTS_SELL.get()){
							bi.openBuySlots(player);
						}
						break;
					case 2:
						if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.TABS_SELL.get()){
							bi.openBuyTabs(player);
						}
						break;
					case 3:
						if(BankPluginConfiguration.TRASHCAN_ENABLED.get()){
							bi.openTrashcan(player);
						}
						break;
					case 4:
						bi.openAdd(player);
						break;
					case 5:
						bi.openRemove(player);
						break;
					case 6:
						bi.openSort(player);
						break;
					case 7:
						// Scrolling only moves the offset by one row; set() resets it to 0 on
						// refresh when the tab's items all fit.
						info.setBankDown(info.getBankDown() - 1);
						pl.refreshInventory();
						break;
					case 8:
						info.setBankDown(info.getBankDown() + 1);
						pl.refreshInventory();
						break;
				}
			}else{
				// Swapping a hotbar key into a bank slot is blocked, so items enter only through
				// addBankItem.
				if(event.getAction().equals(InventoryAction.HOTBAR_SWAP)){
					event.setCancelled(true);
				}else{
					ItemStack is = event.getCursor();
					if(is == null || is.getType().equals(Material.AIR)){
						is = event.getCurrentItem();
						// An empty slot with an empty cursor is left uncancelled and nothing
						// happens.
						if(is == null || is.getType().equals(Material.AIR)){

						}else{
							event.setCancelled(true);
							if(event.isShiftClick() || event.isLeftClick()){
								// Turns the clicked slot into an index in the tab's list, for
								// example bankDown 1 and slot 12 give 9 + 12 - 9 = 12.
								int index =(info.getBankDown() * 9) + event.getSlot() - 9;

								// The view is refreshed and saved only when takeBankItemAt reports
								// success; left and shift clicks pass false and right clicks pass
								// true.
								if(info.takeBankItemAt(player, info.getBankTab(), index, false)){
									pl.refreshInventory();
									bi.save(BankPluginConfiguration.SAVE_ITEM_WITHDRAW);
								}
							}else if(event.isRightClick()){
								int index =(info.getBankDown() * 9) + event.getSlot() - 9;
								if(info.takeBankItemAt(player, info.getBankTab(), index, true)){
									pl.refreshInventory();
									bi.save(BankPluginConfiguration.SAVE_ITEM_WITHDRAW);
								}
							}			
						}
					}else{
						event.setCancelled(true);
						// The cursor stack is deposited, and whatever addBankItem returns as
						// leftover goes back on the cursor.
						ItemStack leftover = info.addBankItem(player, is);
						event.setCursor(leftover);
						pl.refreshInventory();
						bi.save(BankPluginConfiguration.SAVE_ITEM_DEPOSIT);
					}
				}
			}
		}else{
			ItemStack is = event.getCurrentItem();
			if(is == null || is.getType().equals(Material.AIR)){
				// A double-click gather from the player's own inventory would also pull stacks out
				// of the bank view, so it is cancelled.
				if(event.getAction().equals(InventoryAction.COLLECT_TO_CURSOR)){
					event.setCancelled(true);
				}
			}else{
				// Shift-clicking a stack in the player's own inventory deposits it and puts the
				// leftover back in that slot; other clicks there are not handled here.
				if(event.isShiftClick()){
					event.setCancelled(true);
					event.setCurrentItem(info.addBankItem(player, is));
					bi.save(BankPluginConfiguration.SAVE_ITEM_DEPOSIT);
					pl.refreshInventory();
				}
			}
		}
	}

	/**
	 * Builds the icon for tab i, where pass is the number of tabs the player may use. The player's
	 * custom icon is preferred over the default, and its amount is set to i so the stack count
	 * shows the tab number.
	 */
	private ItemStack getTab(BankItemsInfo info, int pass, int i){
		ItemStack is = info.getBankTab(i);
		if(is == null){
			switch(i){
				case 1:
					is = tab1;
					break;
				case 2:
					is = tab2;
					break;
				case 3:
					is = tab3;
					break;
				case 4:
					is = tab4;
					break;
				case 5:
					is = tab5;
					break;
				case 6:
					is = tab6;
					break;
				case 7:
					is = tab7;
					break;
				case 8:
					is = tab8;
					break;
				case 9:
					is = tab9;
					break;
			}
		}
		is.setAmount(i);
		// Tabs above the allowed count get an extra disabled line in their lore.
		if(i > pass){
			// Item counts are read from getItems() by tab number, so the map is expected to hold
			// an entry for each of tabs 1-9.
			return change(is, LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "" + i), new String[]{LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", "" + info.getItems().get(i).size()), LanguageConfiguration.BANK_TAB_CHANGE.getMessage(), LanguageConfiguration.BANK_TAB_DISABLED.getMessage()});
		}else{
			return change(is, LanguageConfiguration.BANK_TAB.getMessage().replace("<i>", "" + i), new String[]{LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", "" + info.getItems().get(i).size()), LanguageConfiguration.BANK_TAB_CHANGE.getMessage()});
		}
	}

	/**
	 * Same as getTab() but for the selected tab, named with the current-tab message and defaulting
	 * to the current icon.
	 */
	private ItemStack getCurrent(BankItemsInfo info, int pass){
		ItemStack is = info.getBankTab(info.getBankTab());
		if(is == null){
			is = current;
		}
		is.setAmount(info.getBankTab());
		if(info.getBankTab() > pass){
			return change(is, LanguageConfiguration.BANK_TAB_CURRENT.getMessage(), new String[]{LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", "" + info.getItems().get(info.getBankTab()).size()), LanguageConfiguration.BANK_TAB_CHANGE.getMessage(), LanguageConfiguration.BANK_TAB_DISABLED.getMessage()});
		}else{
			return change(is, LanguageConfiguration.BANK_TAB_CURRENT.getMessage(), new String[]{LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", "" + info.getItems().get(info.getBankTab()).size()), LanguageConfiguration.BANK_TAB_CHANGE.getMessage()});
		}
	}

	/**
	 * Cancelling every drag means items move only through the click rules in parseClick().
	 */
	public void parseInventoryDrag(CorePlayers pl, Player player, Inventory inv, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
}

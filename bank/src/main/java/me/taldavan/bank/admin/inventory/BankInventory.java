/*
 * Lets an admin browse and edit another player's bank items in a 54-slot chest: slots 0 to 8 are
 * controls, slots 9 to 44 show up to 36 items of the current tab, and slots 45 to 53 select tabs 1
 * to 9. The current tab and scroll row live in the admin's AdminInfo as page and down; set draws
 * from them and parseClick changes them before calling refreshInventory. All item moves go through
 * the opened player's BankItemsInfo with the admin passed as the Player, and shift-clicks in the
 * admin's own inventory deposit into the current tab.
 */
package me.taldavan.bank.admin.inventory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BankInventory extends me.taldavan.bank.players.inventory.BankInventory implements AdminInventory{

	private static BankInventory inv = new BankInventory();

	public static BankInventory getInstance(){
		return inv;
	}

	public boolean open(CorePlayers players, Player p){
		Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_ADMIN.getMessage());
		set(players, p, inventory);
		return p.openInventory(inventory) != null;
	}

	public void set(CorePlayers players, Player p, Inventory inventory){
		AdminInfo info = players.getInfo(AdminInfo.class);
		BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);

		// Cleared first so items from a longer tab or another scroll offset don't linger when
		// fewer items are drawn.
		inventory.clear();

		// Each tab button's lore shows the size of that tab's item list through the <i>
		// placeholder.
		inventory.setItem(45, change(tab1, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(1).size() + "") }));
		inventory.setItem(46, change(tab2, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(2).size() + "") }));
		inventory.setItem(47, change(tab3, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(3).size() + "") }));
		inventory.setItem(48, change(tab4, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(4).size() + "") }));
		inventory.setItem(49, change(tab5, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(5).size() + "") }));
		inventory.setItem(50, change(tab6, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(6).size() + "") }));
		inventory.setItem(51, change(tab7, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(7).size() + "") }));
		inventory.setItem(52, change(tab8, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(8).size() + "") }));
		inventory.setItem(53, change(tab9, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(9).size() + "") }));

		// The shared current stack gets the page number as its count and replaces the active tab's
		// button, e.g. page 3 lands in slot 47 as a stack of 3.
		current.setAmount(info.getPage());
		inventory.setItem(44 + info.getPage(), change(current, null, new String[] { LanguageConfiguration.BANK_TAB_ITEMS.getMessage().replace("<i>", itemsInfo.getItems().get(info.getPage()).size() + "") }));

		inventory.setItem(0, bank_back);

		// bank_slots and bank_tabs are shared stacks whose meta is rewritten on each draw;
		// available is total minus used, and the buy line is added only when Vault is present and
		// selling is enabled, the same test parseClick uses.
		ItemMeta slotsMeta = bank_slots.getItemMeta();
		int usedslots = itemsInfo.getBankSize(info.getPage());
		if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.SLOTS_SELL.get()){
			slotsMeta.setLore(Arrays.asList(LanguageConfiguration.BANK_USED_SLOTS.getMessage().replace("<i>", usedslots + ""), LanguageConfiguration.BANK_AVAILABLE_SLOTS.getMessage().replace("<i>", (itemsInfo.getBankSlots(info.getPage()) - usedslots) + ""), LanguageConfiguration.BANK_TOTAL_SLOTS.getMessage().replace("<i>", itemsInfo.getBankSlots(info.getPage()) + ""), LanguageConfiguration.BANK_CLICK_TO_BUY.getMessage()));
		}else{
			slotsMeta.setLore(Arrays.asList(LanguageConfiguration.BANK_USED_SLOTS.getMessage().replace("<i>", usedslots + ""), LanguageConfiguration.BANK_AVAILABLE_SLOTS.getMessage().replace("<i>", (itemsInfo.getBankSlots(info.getPage()) - usedslots) + ""), LanguageConfiguration.BANK_TOTAL_SLOTS.getMessage().replace("<i>", itemsInfo.getBankSlots(info.getPage()) + "")));
		}
		ItemMeta tabsMeta = bank_tabs.getItemMeta();
		// The allowed tab count is asked for with the admin's own Player taken from players.
		int allowedtabs = itemsInfo.getBankAllowedTabs(players.getPlayer());
		if(BankCoreHandler.getInstance().hasVault() && BankPluginConfiguration.TABS_SELL.get()){
			tabsMeta.setLore(Arrays.asList(LanguageConfiguration.BANK_AVAILABLE_TABS.getMessage().replace("<i>", allowedtabs + ""), LanguageConfiguration.BANK_BUY_TABS.getMessage()));
		}else{
			tabsMeta.setLore(Arrays.asList(LanguageConfiguration.BANK_AVAILABLE_TABS.getMessage().replace("<i>", allowedtabs + "")));
		}

		bank_slots.setItemMeta(slotsMeta);
		bank_tabs.setItemMeta(tabsMeta);
		inventory.setItem(1, bank_slots);
		inventory.setItem(2, bank_tabs);
		inventory.setItem(3, blank);
		inventory.setItem(4, bank_add);
		inventory.setItem(5, bank_rem);
		inventory.setItem(6, bank_sort);

		inventory.setItem(7, bank_up);
		inventory.setItem(8, bank_down);
		List<ItemStack> items = itemsInfo.getItems().get(info.getPage());
		// More than 36 items switches to a scrolled window: start = 9 * down and stop = start +
		// 36, so down 2 draws non-AIR items 18 to 53 into slots 9 to 44.
		if(items.size() >= 37){
			int start = 9 * info.getDown();
			int stop = start + 36;
			int index = 0;
			int place = 9;
			for(Iterator<ItemStack> it = items.iterator(); it.hasNext();){
				ItemStack is = it.next();
				// AIR entries are removed from the stored list while drawing and are not counted,
				// so index matches the displayed positions.
				if(is.getType().equals(Material.AIR)){
					it.remove();
					continue;
				}
				if(index == stop){
					break;
				}
				if(index >= start){
					inventory.setItem(place++, is);
				}
				index++;
			}
		}else{
			// With 36 or fewer items everything fits, so the scroll row is reset to 0 and all
			// non-AIR items are drawn from slot 9 on.
			info.setDown(0);
			int place = 9;
			for(Iterator<ItemStack> it = items.iterator(); it.hasNext();){
				ItemStack is = it.next();
				if(is.getType().equals(Material.AIR)){
					it.remove();
					continue;
				}
				inventory.setItem(place++, is);
			}
		}
	}

	public void parseClick(CorePlayers players, Player p, Inventory clickedInventory, Inventory openInventory, InventoryClickEvent event){
		// Unlike the other admin menus the event is not cancelled up front; each branch cancels
		// only the clicks it handles.
		AdminInfo info = players.getInfo(AdminInfo.class);
		BankItemsInfo itemsInfo = info.getOpened().getInfo(BankItemsInfo.class);
		if(clickedInventory.equals(openInventory)){
			// Slots 45 to 53 map to tabs 1 to 9 by subtracting 44; clicks with an item on the
			// cursor are ignored, and switching tabs resets the scroll row.
			if(event.getSlot() > 44 && event.getSlot() < 54){
				event.setCancelled(true);
				ItemStack cursor = event.getCursor();
				if(!cursor.getType().equals(Material.AIR)){
					return;
				}
				int to = event.getSlot() - 44;
				if(info.getPage() == to){
					return;
				}
				info.setPage(to);
				info.setDown(0);
				players.refreshInventory();
				return;
			}else if(event.getSlot() > -1 && event.getSlot() < 9){
				event.setCancelled(true);
				ItemStack cursor = event.getCursor();
				if(!cursor.getType().equals(Material.AIR)){
					return;
				}
				switch(event.getSlot()){
					case 0:{
						info.openChoose(p);
						break;
					}
					case 1:{
						// Buying slots or tabs needs both Vault and the matching sell option, the
						// same condition that decides whether the buy hint is drawn.
						if(!BankCoreHandler.getInstance().hasVault() || !BankPluginConfiguration.SLOTS_SELL.get()){
							break;
						}
						info.openBuySlots(p);
						break;
					}
					case 2:{
						if(!BankCoreHandler.getInstance().hasVault() || !BankPluginConfiguration.TABS_SELL.get()){
							break;
						}
						info.openBuyTabs(p);
						break;
					}
					case 4:{
						info.openAdd(p);
						return;
					}
					case 5:{
						info.openRemove(p);
						return;
					}
					case 6:{
						info.openSort(p);
						return;
					}
					case 7:{
						// Up and down move the scroll row by one nine-slot row and redraw through
						// refreshInventory.
						info.setDown(info.getDown() - 1);
						players.refreshInventory();
						return;
					}
					case 8:{
						info.setDown(info.getDown() + 1);
						players.refreshInventory();
						return;
					}
				}
			}else{
				// in the bank's item area
				ItemStack cursor = event.getCursor();
				// An item on the cursor is deposited into the current tab, and the cursor is
				// replaced with whatever addBankItem hands back.
				if(!(cursor == null || cursor.getType().equals(Material.AIR))){
					event.setCancelled(true);
					event.setCursor(itemsInfo.addBankItem(p, cursor, info.getPage()));
					players.refreshInventory();
				}else{
					ItemStack current = event.getCurrentItem();
					if(current != null && !current.getType().equals(Material.AIR)){
						event.setCancelled(true);
						if(event.isShiftClick() || event.isLeftClick()){
							// The clicked slot becomes an index into the tab's list as 9 * down +
							// slot - 9, e.g. down 2 and slot 12 give 21, which lines up with set
							// because AIR entries were removed while drawing. Left or shift clicks
							// pass false to takeBankItemAt and right clicks pass true.
							int place = (9 * info.getDown() + event.getSlot()) - 9;
							itemsInfo.takeBankItemAt(p, info.getPage(), place, false);
							players.refreshInventory();
						}else if(event.isRightClick()){
							int place = (9 * info.getDown() + event.getSlot()) - 9;
							itemsInfo.takeBankItemAt(p, info.getPage(), place, true);
							players.refreshInventory();
						}
						return;
					}
				}
			}
		}else{
			// Clicks in the admin's own inventory pass through except for the two cases handled
			// here.
			ItemStack current = event.getCurrentItem();
			if(current == null || current.getType().equals(Material.AIR)){
				// A double-click gather on an empty slot is cancelled, since COLLECT_TO_CURSOR
				// would also pull matching stacks out of the displayed bank slots.
				if(event.getAction().equals(InventoryAction.COLLECT_TO_CURSOR)){
					event.setCancelled(true);
					return;
				}
			}else{
				if(event.isShiftClick()){
					event.setCancelled(true);
					// A shift-click deposits the whole stack into the current tab, and the slot
					// keeps only what addBankItem returns.
					event.setCurrentItem(itemsInfo.addBankItem(p, current, info.getPage()));
					players.refreshInventory();
					return;
				}
			}
		}
	}
}

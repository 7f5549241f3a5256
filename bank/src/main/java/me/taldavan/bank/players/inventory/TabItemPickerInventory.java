/*
 * Lets a player pick the icon for one bank tab from the list held by Items. The list is shown 45
 * at a time in rows 2–6 of a 54-slot chest, with a control row on top. TabItemInfo holds which tab
 * is being edited and how many rows the list is scrolled down. set reads the scroll to pick the
 * slice, and the scroll buttons change it and refresh the view. Picking an item, whether from the
 * list or from the player's own inventory, or pressing reset stores the tab icon in BankItemsInfo
 * and returns to the bank.
 */
package me.taldavan.bank.players.inventory;

import java.util.List;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.items.Items;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.TabItemInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TabItemPickerInventory extends BankOpenInventory{
	
	private static TabItemPickerInventory inv = new TabItemPickerInventory();
	
	/**
	 * Control-row stacks, built by load and shared by everyone; they are null before load runs.
	 */
	protected static ItemStack tabitempicker_back, tabitempicker_reset, tabitempicker_up, tabitempicker_down, tabitempicker_blank;
	
	public static TabItemPickerInventory getInstance(){
		return inv;
	}
	
	protected TabItemPickerInventory(){
		
	}
	
	@Override
	public void load(){
		tabitempicker_back = ItemConfiguration.TABITEMPICKER_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
		tabitempicker_blank = ItemConfiguration.TABITEMPICKER_BLANK.getItemStack(" ");
		tabitempicker_down = ItemConfiguration.TABITEMPICKER_SCROLL_DOWN.getItemStack(LanguageConfiguration.TABITEMPICKER_SCROLL_DOWN, LanguageConfiguration.TABITEMPICKER_SCROLL_DOWN_LORE);
		tabitempicker_up = ItemConfiguration.TABITEMPICKER_SCROLL_UP.getItemStack(LanguageConfiguration.TABITEMPICKER_SCROLL_UP, LanguageConfiguration.TABITEMPICKER_SCROLL_UP_LORE);
		tabitempicker_reset = ItemConfiguration.TABITEMPICKER_RESET.getItemStack(LanguageConfiguration.TABITEMPICKER_RESET, LanguageConfiguration.TABITEMPICKER_RESET_LORE);
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers cp, Player p){
		Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_TABITEMPICKER.getMessage());
	    set(cp, p, inventory);
	    return p.openInventory(inventory)!=null;
	}
	
	@Override
	public void set(CorePlayers cp, Player p, Inventory inventory){
	    inventory.setItem(0, tabitempicker_back);
	    inventory.setItem(1, tabitempicker_reset);
	    inventory.setItem(2, tabitempicker_blank);
	    inventory.setItem(3, tabitempicker_blank);
	    inventory.setItem(4, tabitempicker_blank);
	    inventory.setItem(5, tabitempicker_blank);
	    inventory.setItem(6, tabitempicker_blank);
	    inventory.setItem(7, tabitempicker_up);
	    inventory.setItem(8, tabitempicker_down);
	    // The list is asked for again on every call of set, so each redraw uses what Items returns
	    // at that moment.
	    List<ItemStack> items = Items.getInstance().getItems();
	    // The start index is 9 times the number of rows scrolled down, and the end is 45 past it,
	    // capped at the list size. With 2 rows down and 40 items: start = 18, and end = 63 capped to 40,
	    // so 22 items fill slots 9–30.
	    int start = 9 * cp.getInfo(TabItemInfo.class).getTabItemPickerDown(),end = start+45;
	    if(end > items.size()) {
	    	end = items.size();
	    }
	    // List entries fill slots 9 upward, below the control row.
	    int slot = 9;
	    for(int j = start;j < end;j++){
	    	inventory.setItem(slot++, items.get(j));
	    }
	    // Slots after the last placed item are set to air, so a shorter page after scrolling keeps
	    // nothing from the page before; in the example above this empties slots 31–53.
	    for(int j = end - start + 9;j<54;j++){	
	    	inventory.setItem(j, new ItemStack(Material.AIR));
	    }
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Cancelled at once, so a clicked item stays where it is in either inventory; only its
		// type and durability are read.
		event.setCancelled(true);
		TabItemInfo tabItemInfo = cp.getInfo(TabItemInfo.class);
		BankInfo bankInfo = cp.getInfo(BankInfo.class);
		BankItemsInfo bankItemsInfo = cp.getInfo(BankItemsInfo.class);
		if(clicked.equals(top)){
			// Row 0 holds the controls; slots 2–6 reach default and return without a sound.
			if(event.getSlot() >= 0 && event.getSlot() < 9){
				switch(event.getSlot()){
					case 0:
						SoundConfiguration.GLOBAL_BACK.play(p);
						bankInfo.openBank(p);
						break;
					case 1:
						SoundConfiguration.TABITEMPICKER_RESET.play(p);
						// A null icon clears whatever item the tab had.
						bankItemsInfo.setBankTab(tabItemInfo.getTabItemPickerTab(), null);
						bankInfo.openBank(p);
					break;
					case 7:
						SoundConfiguration.TABITEMPICKER_UP.play(p);
						// Each scroll step moves one row of 9 list items, and the view is redrawn
						// through cp.refreshInventory instead of openBank.
						tabItemInfo.setTabItemPickerDown(tabItemInfo.getTabItemPickerDown() - 1);
						cp.refreshInventory();
						break;
					case 8:
						SoundConfiguration.TABITEMPICKER_DOWN.play(p);
						tabItemInfo.setTabItemPickerDown(tabItemInfo.getTabItemPickerDown() + 1);
						cp.refreshInventory();
						break;
					default:
						return;
				}
			}
			else{
				@SuppressWarnings("deprecation")
				ItemStack item = event.getCurrentItem();
				// Empty slots below the end of the list hold air or nothing and are ignored.
				if(item != null && !item.getType().equals(Material.AIR)){
					SoundConfiguration.TABITEMPICKER_SELECT.play(p);
					// Only type and durability are kept, with amount 0. Name, lore and other meta
					// of the clicked stack are not carried over, so the icon is a plain stack of
					// that kind.
					item = new ItemStack(item.getType(),0,item.getDurability());
					bankItemsInfo.setBankTab(tabItemInfo.getTabItemPickerTab(), item);
					bankInfo.openBank(p);
				}
			}
		}
		else{
			// Clicks in the player's own inventory take the same path, so any item the player
			// carries can become a tab icon.
			@SuppressWarnings("deprecation")
			ItemStack item = event.getCurrentItem();
			if(item != null && !item.getType().equals(Material.AIR)){
				SoundConfiguration.TABITEMPICKER_SELECT.play(p);
				item = new ItemStack(item.getType(),0,item.getDurability());
				bankItemsInfo.setBankTab(tabItemInfo.getTabItemPickerTab(), item);
				bankInfo.openBank(p);
			}
		}
	}
	@Override
	public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
		// All drags are refused, so list items cannot be moved around.
		event.setCancelled(true);
	}

}

/*
 * Admin menu that lists blacklist entries in a 54-slot chest. open builds the chest and fills it
 * through set. parseClick turns clicks into scrolling, removal, editing or new entries, and
 * onClose saves the list. Rows 0 and 5 are a frame with scroll buttons at slots 7 and 8, and
 * entries fill slots 9 to 44. The scroll offset is kept in the viewer's AdminInfo as getDown,
 * counted in rows of nine; set draws from it and parseClick maps clicked slots back through it, so
 * the two must agree on the layout. Editing an entry hands it to a new BlacklistItemInventory.
 */
package me.taldavan.bank.admin.inventory;

import java.util.Iterator;
import java.util.List;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.admin.AdminInfo;
import me.taldavan.bank.items.blacklist.BlacklistItem;
import me.taldavan.bank.items.blacklist.BlacklistManager;
import me.taldavan.bank.players.inventory.BankOpenInventory;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BlacklistInventory extends BankOpenInventory{
	
	private static BlacklistInventory inv = new BlacklistInventory();
	public static BlacklistInventory getInstance(){
		return inv;
	}
	
	protected static ItemStack blank, up, down;

	@Override
	public void load(){
		blank = ItemConfiguration.BLACKLIST_BLANK.getItemStack(" ");
		up = ItemConfiguration.BLACKLIST_SCROLL_UP.getItemStack(LanguageConfiguration.BANK_SCROLL_UP, LanguageConfiguration.BANK_SCROLL_UP_LORE);
		down = ItemConfiguration.BLACKLIST_SCROLL_DOWN.getItemStack(LanguageConfiguration.BANK_SCROLL_DOWN, LanguageConfiguration.BANK_SCROLL_DOWN_LORE);
		// load must run before set, because set places these static stacks, which are shared by
		// every viewer.
		loaded = true;
	}
	
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_BLACKLIST.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}
	
	public void set(CorePlayers players, Player player, Inventory inventory){
		AdminInfo info = players.getInfo(AdminInfo.class);
		inventory.clear();
		for(int i = 0; i < 9; i++){
			inventory.setItem(i, blank);
			inventory.setItem(45 + i, blank);
		}
		inventory.setItem(7, up);
		inventory.setItem(8, down);
		List<BlacklistItem> items = BlacklistManager.getInstance().getItems();
		if(items.size() >= 37){
			// More than fits in the 36 middle slots: show one page, scrolled by rows of 9
			int start = 9 * info.getDown();
			int end = start + 36;
			int slot = 9;
			int index = 0;
			Iterator<BlacklistItem> iterator = items.iterator();
			while(iterator.hasNext()){
				BlacklistItem bi = iterator.next();
				ItemStack itemStack = bi.toItemStack();
				// Entries whose stack is air are removed through the iterator of the list returned
				// by getItems and do not advance index, so index counts only shown entries.
				if(itemStack.getType().equals(Material.AIR)){
					iterator.remove();
					continue;
				}
				// The walk stops once the page is full, so air entries after the page are not
				// removed on this pass.
				if(index == end){
					break;
				}
				if(index >= start){
					itemStack = add(itemStack, new String[] { ChatColor.GREEN + "Left click to edit | Right click to remove" });
					inventory.setItem(slot++, itemStack);
				}
				index++;
			}
		}else{
			// With 36 or fewer entries everything fits on one page, so the offset is reset to
			// zero; parseClick then maps slot 9 to entry 0.
			info.setDown(0);
			int slot = 9;
			Iterator<BlacklistItem> iterator = items.iterator();
			while(iterator.hasNext()){
				BlacklistItem bi = iterator.next();
				ItemStack itemStack = bi.toItemStack();
				if(itemStack.getType().equals(Material.AIR)){
					iterator.remove();
					continue;
				}
				itemStack = add(itemStack, new String[] { ChatColor.GREEN + "Left click to edit | Right click to remove" });
				inventory.setItem(slot++, itemStack);
			}
		}
	}
	
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Every click is cancelled so no item moves between the menu and either inventory; all
		// actions happen through the branches below.
		event.setCancelled(true);
		AdminInfo info = players.getInfo(AdminInfo.class);
		if(clicked.equals(top)){
			// The bottom frame row, slots 45 to 53, does nothing.
			if(event.getSlot() > 44 && event.getSlot() < 54){
			}else if(event.getSlot() > -1 && event.getSlot() < 9){
				// The scroll buttons react only when the cursor holds nothing; each press moves
				// the offset by one row and redraws.
				if(!event.getCursor().getType().equals(Material.AIR)){
					return;
				}
				switch(event.getSlot()){
					case 7:
						info.setDown(info.getDown() - 1);
						players.refreshInventory();
						break;
					case 8:
						info.setDown(info.getDown() + 1);
						players.refreshInventory();
						break;
					default:
						break;
				}
			}else{
				// Map the clicked slot back to the list index, taking the scroll offset into account
				int index = info.getDown() * 9 + event.getSlot() - 9;
				List<BlacklistItem> items = BlacklistManager.getInstance().getItems();
				// Empty slots past the last entry map to an index at or beyond the list size and
				// are ignored. Example: getDown 1 and slot 9 give index 9.
				if(index >= items.size()){
					return;
				}
				if(event.getClick()==ClickType.RIGHT){
					// Right click deletes the entry from the manager's list and redraws the
					// shorter list; the change is saved when the menu closes.
					items.remove(index);
					players.refreshInventory();
				}else{
					// Any other click type opens an editor on the entry object taken from the
					// list, so flags toggled there change that list entry.
					players.setOpenInventory(new BlacklistItemInventory().setItem(items.get(index)));
				}
			}
		}else{
			// A click in the player's own inventory adds that stack as a new entry unless the
			// manager already reports it as blacklisted; the player keeps the item because the
			// click was cancelled.
			ItemStack itemStack = event.getCurrentItem();
			if(itemStack == null || itemStack.getType() == Material.AIR){
				return;
			}
			if(BlacklistManager.getInstance().isBlacklisted(itemStack)){
				player.sendMessage("Item already blacklisted.");
				return;
			}
			BlacklistItem bi = new BlacklistItem(itemStack);
			// The new entry is appended before its editor opens, so it stays in the list even if
			// the admin goes straight back.
			BlacklistManager.getInstance().getItems().add(bi);
			players.setOpenInventory(new BlacklistItemInventory().setItem(bi));
		}
	}

	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
	
	/**
	 * Entries added or removed here are written to blacklist.yml when the menu closes.
	 */
	@Override
	public void onClose(CorePlayers players, Player player){
		BlacklistManager.getInstance().save();
	}
}

/*
 * Admin editor for one blacklist entry in a 27-slot chest: slot 0 returns to the blacklist list,
 * slot 10 shows the entry, and slots 13 and 16 flip its data and NBT matching flags. The entry
 * comes in through setItem, which BlacklistInventory calls on a new instance for each edit, so
 * each editor holds its own entry while the static stacks from load are shared. Changes are saved
 * when the menu closes.
 */
package me.taldavan.bank.admin.inventory;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.items.blacklist.BlacklistItem;
import me.taldavan.bank.items.blacklist.BlacklistManager;
import me.taldavan.bank.players.inventory.BankOpenInventory;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BlacklistItemInventory extends BankOpenInventory{

	private static BlacklistItemInventory inv = new BlacklistItemInventory();

	public static BlacklistItemInventory getInstance() {
		return inv;
	}

	protected static ItemStack blank, toggle, back;

	@Override
	public void load() {
		blank = ItemConfiguration.BLACKLIST_BLANK.getItemStack(" ");
		back = ItemConfiguration.BLACKLIST_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK);
		toggle = ItemConfiguration.BLACKLIST_TOGGLE.getItemStack(" ");
		loaded = true;
	}

	private BlacklistItem item;

	/**
	 * Must be called before open or set, because set draws item.toItemStack(); returning this lets
	 * the call be chained into setOpenInventory.
	 */
	public BlacklistItemInventory setItem(BlacklistItem item) {
		this.item = item;
		return this;
	}

	public boolean open(CorePlayers players, Player player) {
		Inventory inventory = Bukkit.createInventory(null, 27, LanguageConfiguration.TITLE_BLACKLIST.getMessage());
		set(players, player, inventory);
		return player.openInventory(inventory) != null;
	}

	public void set(CorePlayers players, Player player, Inventory inventory) {
		inventory.clear();
		// Starting at 1 leaves slot 0 for the back button; slots 10, 13 and 16 are overwritten
		// after this blank fill.
		for (int i = 1; i < 27; i++) {
			inventory.setItem(i, blank);
		}
		inventory.setItem(0, back);
		inventory.setItem(10, item.toItemStack());
		// Both toggles are built from the same toggle stack and told apart only by their names.
		inventory.setItem(13, clone(toggle, "Toggle match data"));
		inventory.setItem(16, clone(toggle, "Toggle match nbt"));
	}

	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top,
			InventoryClickEvent event) {
		event.setCancelled(true);
		if (clicked.equals(top)) {
			// Raw slots 0 to 26 belong to this chest, so raw and chest slot numbers are the same
			// here.
			switch (event.getRawSlot()) {
			case 0:
				players.setOpenInventory(BlacklistInventory.getInstance());
				break;
			case 13:
				// The flag changes the entry object that sits in the manager's list, so it is
				// written out with the list on close.
				item.toggleMatchData();
				players.refreshInventory();
				break;
			case 16:
				item.toggleMatchNBT();
				players.refreshInventory();
				break;
			default:
				break;
			}
		}
	}

	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top,
			InventoryDragEvent event) {
		event.setCancelled(true);
	}

	/**
	 * The toggled settings are written to blacklist.yml when the menu closes.
	 */
	@Override
	public void onClose(CorePlayers players, Player player) {
		BlacklistManager.getInstance().save();
	}
}

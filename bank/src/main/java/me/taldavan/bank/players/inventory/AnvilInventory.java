package me.taldavan.bank.players.inventory;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Asks for a line of text in an anvil. Slot 0 holds the item named with the given text; the server
 * puts that item, renamed to what the player typed, in slot 2, and a click on it hands the new name
 * to onClick. A click on slot 0 calls cancel. A new instance is made for every prompt.
 */
public abstract class AnvilInventory extends BankOpenInventory{
	
	/**
	 * Name given to the slot-0 item each time set() runs.
	 */
	protected String text;
	
	public AnvilInventory(String text){
		this.text = text;
	}
	
	/**
	 * Receives the display name of the slot-2 item, which is whatever the player typed; nothing
	 * here checks it.
	 */
	public abstract void onClick(CorePlayers players, String text);
	
	/**
	 * Called when the player closed the anvil, not when another menu replaced it.
	 */
	public abstract void close(CorePlayers players);
	
	/**
	 * Called on a click of slot 0, the item carrying the prompt text.
	 */
	public abstract void cancel(CorePlayers players);
	
	@Override
	public void load(){
		// Nothing is prebuilt: the slot-0 item is made from text on every set().
		loaded = true;
	}
	
	@Override
	public boolean open(CorePlayers players, Player player){
		Inventory inventory = Bukkit.createInventory(null, InventoryType.ANVIL, LanguageConfiguration.TITLE_BANK.getMessage());
		set(players, player, inventory);
		// False when the open was refused and openInventory returned null.
		return player.openInventory(inventory) != null;
	}
	
	@Override
	public void set(CorePlayers players, Player player, Inventory inventory){
		inventory.setItem(0, ItemConfiguration.ANVIL_ITEM.getItemStack(text));
	}
	
	@Override
	public void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event){
		// Nothing can be taken out of the anvil or moved in the player's own inventory.
		event.setCancelled(true);
		// Clicks in the player's own inventory are cancelled above and otherwise ignored.
		if(!clicked.equals(top)){
			return;
		}
		switch(event.getSlot()){
			case 0:
				cancel(players);
				break;
			case 2:
				// The slot stays empty until the player has typed a new name.
				ItemStack is = event.getCurrentItem();
				if(is == null || is.getType().equals(Material.AIR) || !is.hasItemMeta()){
					return;
				}
				onClick(players, is.getItemMeta().getDisplayName());
				break;
		}
	}
	
	@Override
	public void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent event){
		event.setCancelled(true);
	}
	
	@Override
	public void onClose(final CorePlayers players, Player player){
		// Waits a tick: when another menu replaced the anvil it is open by then, so close runs only
		// when the player closed the anvil.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), () -> {
			if(players.getOpenInventory() == null){
				close(players);
			}
		}, 1L);
	}
}

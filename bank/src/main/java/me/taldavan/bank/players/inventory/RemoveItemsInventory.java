/*
 * Shows a nine-slot menu that moves banked items back to the player: all of them, into the main
 * inventory, or into the hotbar, plus a back button. load builds the shared button stacks and sets
 * loaded. open makes a fresh chest, fills it with set and opens it. parseClick plays a sound,
 * calls the matching BankItemsInfo method, and then reopens the bank view. Clicks and drags are
 * always cancelled, so the menu's items stay in place.
 */
package me.taldavan.bank.players.inventory;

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

public class RemoveItemsInventory extends BankOpenInventory{
    
    /**
     * Shared instance returned by getInstance.
     */
    private static RemoveItemsInventory inv = new RemoveItemsInventory();
    
    /**
     * Built once by load and shared by every player who opens the menu; they are null until load
     * has run.
     */
    protected static ItemStack remove_blank, remove_back, remove_hotbar, remove_inventory, remove_all;
    
    public static RemoveItemsInventory getInstance(){
        return inv;
    }
    
    protected RemoveItemsInventory(){
        
    }
    
    @Override
    public void load(){
    	// The filler gets a single-space name and no lore.
    	remove_blank = ItemConfiguration.REMOVE_BLANK.getItemStack(" ");
    	remove_back = ItemConfiguration.REMOVE_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
    	remove_all = ItemConfiguration.REMOVE_ALL.getItemStack(LanguageConfiguration.REMOVE_ALL, LanguageConfiguration.REMOVE_ALL_LORE);
    	remove_hotbar = ItemConfiguration.REMOVE_HOTBAR.getItemStack(LanguageConfiguration.REMOVE_HOTBAR, LanguageConfiguration.REMOVE_HOTBAR_LORE);
    	remove_inventory = ItemConfiguration.REMOVE_INVENTORY.getItemStack(LanguageConfiguration.REMOVE_INVENTORY, LanguageConfiguration.REMOVE_INVENTORY_LORE);
    	// Set only after every stack has been built.
    	loaded = true;
    }
    
    @Override
    public boolean open(CorePlayers cp, Player p){
        Inventory inventory = Bukkit.createInventory(null,9,LanguageConfiguration.TITLE_REMOVE_ITEMS.getMessage());
        set(cp, p, inventory);
        return p.openInventory(inventory)!=null;
    }
    
    @Override
    public void set(CorePlayers cp, Player p, Inventory inventory){
    	inventory.setItem(0, remove_back);
    	inventory.setItem(1, remove_blank);
    	inventory.setItem(2, remove_blank);
    	// Slot 5 gets the filler here but is overwritten by remove_hotbar below, so only slots 1,
    	// 2 and 6–8 end up as filler.
    	inventory.setItem(5, remove_blank);
    	inventory.setItem(6, remove_blank);
    	inventory.setItem(7, remove_blank);
    	inventory.setItem(8, remove_blank);
    	inventory.setItem(3, remove_all);
    	inventory.setItem(4, remove_inventory);
    	inventory.setItem(5, remove_hotbar);
    }
    
    @Override
    public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
    	// Cancelled before the top-inventory check, so clicks in the player's own inventory are
    	// also blocked while this menu is open.
    	event.setCancelled(true);
        if(!clicked.equals(top)){
            return;
        }
        BankItemsInfo itemInfo = cp.getInfo(BankItemsInfo.class);
        BankInfo bankInfo = cp.getInfo(BankInfo.class);
        // Slots 1, 2, 6, 7 and 8 match no case and do nothing.
        switch(event.getSlot()){
        	case 0:
        		SoundConfiguration.GLOBAL_BACK.play(p);
        		bankInfo.openBank(p);
        		break;
            case 3:
            	SoundConfiguration.REMOVE_ALL.play(p);
            	// The sound plays before the move, whatever the move does. The bank is reopened
            	// afterwards, so the player is shown the bank once the transfer is done.
            	itemInfo.removeAllBankToInventory(p);
            	bankInfo.openBank(p);
                break;
            case 4:
            	SoundConfiguration.REMOVE_INVENTORY.play(p);
            	itemInfo.removeBankToInventory(p);
            	bankInfo.openBank(p);
                break;
            case 5:
            	SoundConfiguration.REMOVE_HOTBAR.play(p);
            	itemInfo.removeBankToHotbar(p);
            	bankInfo.openBank(p);
                break;
        }
    }
    
    @Override
    public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
    	// The whole drag is cancelled, so no stack can be spread across the menu's slots.
    	event.setCancelled(true);
    }

}

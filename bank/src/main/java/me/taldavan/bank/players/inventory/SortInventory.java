/*
 * Offers three ways to reorder a player's banked items (by material, by name, by amount) in a
 * nine-slot menu with a back button in slot 0. load fills the static button stacks and sets
 * loaded, open builds a new chest each time and lays it out with set, and parseClick runs the
 * chosen sort on BankItemsInfo before reopening the bank so the new order is what the player sees.
 * Every click and drag is cancelled, so the menu cannot be changed by the player.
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

public class SortInventory extends BankOpenInventory{
    
    /**
     * Shared instance returned by getInstance.
     */
    private static SortInventory inv = new SortInventory();
    
    /**
     * Static and filled by load; before that they are null and set would place nothing in their
     * slots.
     */
    protected static ItemStack sort_blank, sort_back, sort_material, sort_name, sort_amount;
    
    public static SortInventory getInstance(){
        return inv;
    }
    
    protected SortInventory(){
        
    }
    
    @Override
    public void load(){
        // The filler gets a single-space name and no lore.
        sort_blank = ItemConfiguration.SORT_BLANK.getItemStack(" ");
        sort_back = ItemConfiguration.SORT_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
        sort_amount = ItemConfiguration.SORT_AMOUNT.getItemStack(LanguageConfiguration.SORT_AMOUNT, LanguageConfiguration.SORT_AMOUNT_LORE);
        sort_material = ItemConfiguration.SORT_ALPHABETICAL_MATERIAL.getItemStack(LanguageConfiguration.SORT_ALPHABETICALLY_MATERIAL, LanguageConfiguration.SORT_ALPHABETICALLY_MATERIAL_LORE);
        sort_name = ItemConfiguration.SORT_ALPHABETICAL_NAME.getItemStack(LanguageConfiguration.SORT_ALPHABETICALLY_NAME, LanguageConfiguration.SORT_ALPHABETICALLY_NAME_LORE);
        // Raised only once all five stacks exist.
        loaded = true;
    }
    
    @Override
    public boolean open(CorePlayers cp, Player p){
        Inventory inventory = Bukkit.createInventory(null,9,LanguageConfiguration.TITLE_SORT.getMessage());
        set(cp, p, inventory);
        return p.openInventory(inventory)!=null;
    }
    
    @Override
    public void set(CorePlayers cp, Player p, Inventory inventory){
    	inventory.setItem(0, sort_back);
        inventory.setItem(1, sort_blank);
        inventory.setItem(2, sort_blank);
        // Slot 5 is first given the filler but is overwritten by sort_amount below, so the filler
        // only remains in slots 1, 2 and 6–8.
        inventory.setItem(5, sort_blank);
        inventory.setItem(6, sort_blank);
        inventory.setItem(7, sort_blank);
        inventory.setItem(8, sort_blank);
        inventory.setItem(3, sort_material);
        inventory.setItem(4, sort_name);
        inventory.setItem(5, sort_amount);
    }
    
    @Override
    public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event){
    	// Cancelling comes first, so clicks in the player's own inventory are refused too, not
    	// only clicks in the menu.
    	event.setCancelled(true);
        if(!clicked.equals(top)){
            return;
        }
        BankItemsInfo itemInfo = cp.getInfo(BankItemsInfo.class);
        BankInfo bankInfo = cp.getInfo(BankInfo.class);
        // Slots without a case (1, 2, 6–8) are ignored.
        switch(event.getSlot()){
        	case 0:
        		SoundConfiguration.GLOBAL_BACK.play(p);
        		bankInfo.openBank(p);
        		break;
            case 3:
            	SoundConfiguration.SORT_MATERIAL.play(p);
                // The sort changes the order held in BankItemsInfo. The bank is reopened straight
                // after so it is drawn in that order.
                itemInfo.sortAlphabeticallyMaterial();
                bankInfo.openBank(p);
                break;
            case 4:
            	SoundConfiguration.SORT_NAME.play(p);
                itemInfo.sortAlphabeticallyName();
                bankInfo.openBank(p);
                break;
            case 5:
            	SoundConfiguration.SORT_AMOUNT.play(p);
                itemInfo.sortAmount();
                bankInfo.openBank(p);
                break;
        }
    }
    
    @Override
    public void parseInventoryDrag(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryDragEvent event){
        // Drags are refused as a whole, so items cannot be pushed into the menu.
        event.setCancelled(true);
    }

}

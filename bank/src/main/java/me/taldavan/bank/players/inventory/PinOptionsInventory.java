/*
 * Builds and handles a nine-slot menu of PIN choices: back in slot 0, set in slot 3, remove in
 * slot 4, and filler everywhere else. load builds the button stacks into static fields, open
 * creates a fresh inventory and fills it through set, and parseClick maps the clicked menu slot to
 * a sound plus a BankInfo or PinInfo call.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.ItemConfiguration;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PinOptionsInventory extends PinInventory{

  /**
   * Single shared instance handed out by getInstance; the stacks it places are static, so every
   * player sees the same buttons.
   */
  private static PinOptionsInventory inv = new PinOptionsInventory();
  
  /**
   * These stay null until load runs, and set would then leave those slots empty.
   */
  protected static ItemStack pin_back, pin_remove, pin_set;
  
  public static PinOptionsInventory getInstance() {
    return inv;
  }
  
  protected PinOptionsInventory(){
    
  }
  
  @Override
  public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event) {
    // Every click is cancelled, in either inventory, so no item can be moved; only the action tied
    // to a slot takes effect.
    event.setCancelled(true);
    // The player's own inventory reuses slot numbers 0–8, so without this check clicks there would
    // trigger the buttons.
    if(clicked.equals(top)){
      BankInfo bankInfo = cp.getInfo(BankInfo.class);
      switch(event.getSlot()){
        case 0:
          SoundConfiguration.GLOBAL_BACK.play(p);
          bankInfo.openChoose(p, false);
          break;
        case 3:
          SoundConfiguration.PIN_SET.play(p);
          bankInfo.openPinSet(p);
          break;
        case 4:
          SoundConfiguration.PIN_REMOVE.play(p);
          // No menu is reopened here; what the player sees next is left to removePin.
          cp.getInfo(PinInfo.class).removePin(p);
          break;
      }
    }
  }
  
  @Override
  public void load(){
    // The parent's load runs first; set also places the inherited pin_blank in the filler slots.
    super.load();
    pin_back = ItemConfiguration.PIN_BACK.getItemStack(LanguageConfiguration.GLOBAL_BACK, LanguageConfiguration.GLOBAL_BACK_LORE);
    pin_set = ItemConfiguration.PIN_SET.getItemStack(LanguageConfiguration.PIN_SET, LanguageConfiguration.PIN_SET_LORE);
    pin_remove = ItemConfiguration.PIN_REMOVE.getItemStack(LanguageConfiguration.PIN_REMOVE, LanguageConfiguration.PIN_REMOVE_LORE);
  }
  
  @Override
  public boolean open(CorePlayers cp, Player p) {
    Inventory inventory = Bukkit.createInventory(null, 9, LanguageConfiguration.TITLE_PIN_OPTIONS.getMessage());
    set(cp, p, inventory);
    // Success means Bukkit returned a view for the opened inventory.
    return p.openInventory(inventory) != null;
  }
  
  @Override
  public void set(CorePlayers cp, Player p, Inventory inventory) {
    inventory.setItem(0, pin_back);
    inventory.setItem(1, pin_blank);
    inventory.setItem(2, pin_blank);
    inventory.setItem(3, pin_set);
    inventory.setItem(4, pin_remove);
    inventory.setItem(5, pin_blank);
    inventory.setItem(6, pin_blank);
    inventory.setItem(7, pin_blank);
    inventory.setItem(8, pin_blank);
  }
}

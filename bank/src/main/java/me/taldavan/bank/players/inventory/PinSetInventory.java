/*
 * Handles clicks on a 54-slot keypad for entering a new PIN. A key press hands its digit to
 * PinInfo and redraws the keypad through BankInfo.openPinSet, and slot 41 throws away the digits
 * entered so far. open creates the chest and fills it through set, which this class inherits.
 */
package me.taldavan.bank.players.inventory;

import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.SoundConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class PinSetInventory extends PinInventory{

  private static PinSetInventory inv = new PinSetInventory();
  
  public static PinSetInventory getInstance() {
    return inv;
  }

  protected PinSetInventory() {
    
  }
  
  @Override
  public void parseClick(CorePlayers cp, Player p, Inventory clicked, Inventory top, InventoryClickEvent event) {
    // Cancelled for both inventories, so keys cannot be picked up and nothing can be dropped onto
    // the keypad.
    event.setCancelled(true);
    if(clicked.equals(top)){
      int slot = event.getSlot();
      // Keys sit in a keypad-shaped block: three rows of three in columns 3–5 (12–14, 21–23,
      // 30–32), plus slot 40 centred below. A keypad key is told apart by its stack's amount, not
      // its slot; the zero key (one item) by its slot.
      if((slot >= 12 && slot <= 14) || (slot >= 21 && slot <= 23) || (slot >= 30 && slot <= 32) || slot == 40){
        PinInfo pinInfo = cp.getInfo(PinInfo.class);
        BankInfo bankInfo = cp.getInfo(BankInfo.class);
        // For example, a key stack of 7 items sends 7. The keypad is redrawn after every press.
        pinInfo.onPinSetClick(slot == 40 ? 0 : event.getCurrentItem().getAmount());
        bankInfo.openPinSet(p);
        SoundConfiguration.PIN_CLICK.play(p);
        return;
      }
      switch(slot){
        case 41:
          PinInfo pinInfo = cp.getInfo(PinInfo.class);
          BankInfo bankInfo = cp.getInfo(BankInfo.class);
          // A null temporary PIN discards every digit typed so far, and the keypad is then drawn
          // again.
          pinInfo.setTempPin(null);
          bankInfo.openPinSet(p);
          SoundConfiguration.PIN_RESET.play(p);
          return;
      }
    }
  }

  @Override
  public boolean open(CorePlayers cp, Player p) {
    // Six rows give room for the three-by-three key block, the zero key and the reset slot beside
    // it.
    Inventory inventory = Bukkit.createInventory(null, 54, LanguageConfiguration.TITLE_PIN_SET.getMessage());
    set(cp, p, inventory);
    return p.openInventory(inventory) != null;
  }
}

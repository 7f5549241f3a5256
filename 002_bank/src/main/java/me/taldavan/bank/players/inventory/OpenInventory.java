package me.taldavan.bank.players.inventory;

import java.util.Arrays;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.Players;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class OpenInventory {
  /**
   * Stays false until a subclass sets it, normally in load().
   */
  protected boolean loaded = false;
  
  public abstract void parseClick(InventoryClickEvent event, Inventory top, Inventory bottom, Player player, Players players);
  
  public abstract void parseInventoryDrag(InventoryDragEvent event, Inventory top, Inventory bottom, Player player, Players players);
  
  public abstract void load();
  
  public boolean loaded() {
    return loaded;
  }
  
  public abstract void open(Players players, Player player);
  
  public abstract void setInventory(Players players, Inventory inv);
  
  // Refreshes the client's inventory one tick later, after the current event has been handled
  protected void update(final Player player) {
    Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), new Runnable() {
      public void run() {
        player.updateInventory();
      }
    }, 1L);
  }
  
  protected void setTotalExperience(Player player, int exp) {
    PlayerManager.setTotalExperience(player, exp);
  }
  
  protected int getExpRequired(int level) {
    return PlayerManager.getExpRequired(level);
  }
  
  protected int getTotalExperience(Player player) {
    return PlayerManager.getTotalExperience(player);
  }
  
  protected int getTotalExperience(int level) {
    return PlayerManager.getTotalExperience(level);
  }
  
  protected int getExpUntilNextLevel(Player player) {
    return PlayerManager.getExpUntilNextLevel(player);
  }
  
  /**
   * Changes the given stack in place and returns that same stack, so callers can chain it.
   */
  protected ItemStack change(ItemStack is, String s) {
    ItemMeta im = is.getItemMeta();
    im.setDisplayName(s);
    is.setItemMeta(im);
    return is;
  }
  
  /**
   * A null name keeps the current display name, but the lore is always replaced, so passing no
   * lore lines leaves an empty lore.
   */
  protected ItemStack change(ItemStack is, String s, String... strings) {
    ItemMeta im = is.getItemMeta();
    if (s != null) {
      im.setDisplayName(s);
    }
    im.setLore(Arrays.asList(strings));
    is.setItemMeta(im);
    return is;
  }
  
  protected ItemStack create(Material mat, int damage, String name) {
    // The damage is cast to a byte before being widened, so only values from -128 to 127 pass
    // unchanged; 300, for example, wraps to 44.
    ItemStack is = new ItemStack(mat, 1, (byte) damage);
    return change(is, name);
  }
  
  public abstract void onClose(Players p, Player player);
}

package me.taldavan.bank.players.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.taldavan.bank.BankPlugin;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.EXPUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Base of every bank menu: load() builds the shared items, open() shows a new inventory filled by
 * set(), and the parse methods handle its events.
 */
public abstract class BankOpenInventory {
  /**
   * Stays false until a subclass sets it, normally in load().
   */
  protected boolean loaded = false;
  
  /**
   * The first inventory is the one clicked, the second the open menu; they are equal when the
   * click landed in the menu.
   */
  public abstract void parseClick(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryClickEvent event);
  
  /**
   * clicked and top mean the same as in parseClick.
   */
  public abstract void parseInventoryDrag(CorePlayers players, Player player, Inventory clicked, Inventory top, InventoryDragEvent event);
  
  public abstract void load();
  
  public boolean loaded() {
    return loaded;
  }
  
  /**
   * The menus here return false when Player.openInventory gives null.
   */
  public abstract boolean open(CorePlayers players, Player player);
  
  /**
   * open() calls this on a new inventory before showing it.
   */
  public abstract void set(CorePlayers players, Player player, Inventory inv);
  
  // Refreshes the client's inventory one tick later, after the current event has been handled
  protected void update(final Player player) {
    Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), new Runnable() {
      public void run() {
        player.updateInventory();
      }
    }, 1L);
  }
  
  /**
   * These experience helpers pass straight through to EXPUtils.
   */
  protected void setTotalExperience(Player player, int exp) {
    EXPUtils.setTotalExperience(player, exp);
  }
  
  protected int getExpRequired(int level) {
    return EXPUtils.getExpRequired(level);
  }
  
  protected int getTotalExperience(Player player) {
    return EXPUtils.getTotalExperience(player);
  }
  
  protected int getTotalExperience(int level) {
    return EXPUtils.getTotalExperience(level);
  }
  
  protected int getExpUntilNextLevel(Player player) {
    return EXPUtils.getExpUntilNextLevel(player);
  }
  
  /**
   * Changes the given stack in place and returns that same stack, so callers can chain it.
   */
  protected ItemStack change(ItemStack is, String name) {
    ItemMeta im = is.getItemMeta();
    im.setDisplayName(name);
    is.setItemMeta(im);
    return is;
  }
  
  /**
   * A null name keeps the current display name, but the lore is always replaced, so passing no
   * lore lines leaves an empty lore.
   */
  protected ItemStack change(ItemStack is, String name, String... lore) {
    ItemMeta im = is.getItemMeta();
    if (name != null) {
      im.setDisplayName(name);
    }
    im.setLore(Arrays.asList(lore));
    is.setItemMeta(im);
    return is;
  }
  
  /**
   * Appends the lines to a copy's lore, so the given stack is left as it was.
   */
  protected ItemStack add(ItemStack is, String... strings) {
    ItemStack copy = is.clone();
    ItemMeta im = copy.getItemMeta();
    // Lines are added to a new list, not to the one getLore returned.
    List<String> lore = im.hasLore() ? new ArrayList<>(im.getLore()) : new ArrayList<>();
    lore.addAll(Arrays.asList(strings));
    im.setLore(lore);
    copy.setItemMeta(im);
    return copy;
  }
  
  /**
   * Renames a copy, so the given stack is left as it was.
   */
  protected ItemStack clone(ItemStack is, String s) {
    return change(is.clone(), s);
  }
  
  protected ItemStack create(Material mat, int damage, String name) {
    // The damage is cast to a byte before being widened, so only values from -128 to 127 pass
    // unchanged; 300, for example, wraps to 44.
    ItemStack is = new ItemStack(mat, 1, (byte) damage);
    return change(is, name);
  }
  
  /**
   * Called when the player closes this menu; most menus keep nothing to clean up.
   */
  public void onClose(CorePlayers players, Player player) {
  }
}

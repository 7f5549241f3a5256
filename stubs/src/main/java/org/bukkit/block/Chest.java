// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder{
}

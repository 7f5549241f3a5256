// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory{
	ItemStack getItemInMainHand();
	void setItemInMainHand(ItemStack item);
	ItemStack getItemInOffHand();
	void setItemInOffHand(ItemStack item);
	@Deprecated
	ItemStack getItemInHand();
	@Deprecated
	void setItemInHand(ItemStack stack);
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory{
	ItemStack[] getArmorContents();
	void setArmorContents(ItemStack[] items);
	ItemStack[] getExtraContents();
	ItemStack getItemInMainHand();
	void setItemInMainHand(ItemStack item);
	ItemStack getItemInOffHand();
	void setItemInOffHand(ItemStack item);
	@Deprecated
	ItemStack getItemInHand();
	@Deprecated
	void setItemInHand(ItemStack stack);
	int getHeldItemSlot();
	void setHeldItemSlot(int slot);
	@Override
	HumanEntity getHolder();
}

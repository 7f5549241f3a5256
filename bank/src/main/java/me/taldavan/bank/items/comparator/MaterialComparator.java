/*
 * Orders item stacks alphabetically by their material's enum name, so DIRT sorts before STONE.
 */
package me.taldavan.bank.items.comparator;

import java.util.Comparator;

import org.bukkit.inventory.ItemStack;

public class MaterialComparator implements Comparator<ItemStack>{
	
	
	@Override
	public int compare(ItemStack one, ItemStack two){
		return one.getType().name().compareTo(two.getType().name());
	}
	
}

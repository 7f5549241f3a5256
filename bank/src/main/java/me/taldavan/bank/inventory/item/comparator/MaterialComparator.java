/*
 * Orders item stacks alphabetically by the name of their material type.
 */
package me.taldavan.bank.inventory.item.comparator;

import java.util.Comparator;

import org.bukkit.inventory.ItemStack;

public class MaterialComparator implements Comparator<ItemStack>{
	
	private static MaterialComparator	comparator	= new MaterialComparator();
	
	public static MaterialComparator getInstance(){
		return MaterialComparator.comparator;
	}
	
	@Override
	public int compare(ItemStack i1, ItemStack i2){
		// Enum names are compared as strings, so the order is alphabetical and not the enum's
		// declaration order.
		return i1.getType().name().compareTo(i2.getType().name());
	}
	
}

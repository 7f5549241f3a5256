/*
 * Orders item stacks by stack size, largest first, and falls back to NameComparator when sizes are
 * equal.
 */
package me.taldavan.bank.inventory.item.comparator;

import java.util.Comparator;

import org.bukkit.inventory.ItemStack;

public class AmountComparator implements Comparator<ItemStack>{
	
	private static AmountComparator	comparator	= new AmountComparator();
	
	public static AmountComparator getInstance(){
		return AmountComparator.comparator;
	}
	
	@Override
	public int compare(ItemStack i1, ItemStack i2){
		// i2 minus i1 gives descending order: amounts 64 and 16 give -48, so the 64 stack sorts
		// first.
		int i = i2.getAmount() - i1.getAmount();
		return i != 0 ? i : NameComparator.getInstance().compare(i1, i2);
	}
	
}

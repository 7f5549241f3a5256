/*
 * Orders item stacks by descending amount, breaking ties by color-stripped display name; if the
 * name lookup throws, the tie stays at zero.
 */
package me.taldavan.bank.items.comparator;

import java.util.Comparator;

import me.taldavan.core.utils.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class AmountComparator implements Comparator<ItemStack>{
	
	
	@Override
	public int compare(ItemStack one, ItemStack two){
		int i = two.getAmount() - one.getAmount();
		if(i == 0){
			try{
				i = ChatColor.stripColor(ItemUtils.getInstance().getName(one)).compareTo(ChatColor.stripColor(ItemUtils.getInstance().getName(two)));
			}catch(Exception e){}
		}
		return i;
	}
	
}

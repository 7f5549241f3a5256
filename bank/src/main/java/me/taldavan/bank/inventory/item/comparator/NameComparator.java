/*
 * Orders item stacks alphabetically by the name ItemUtils reports, with colour codes stripped;
 * AmountComparator uses it to break ties.
 */
package me.taldavan.bank.inventory.item.comparator;

import java.util.Comparator;

import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.utils.itemutils.IItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class NameComparator implements Comparator<ItemStack>{
	
	private static NameComparator	comparator	= new NameComparator();
	
	public static NameComparator getInstance(){
		return NameComparator.comparator;
	}
	
	private static IItemUtils	itemUtils	= ItemUtils.getInstance();
	
	@Override
	public int compare(ItemStack i1, ItemStack i2){
		try{
			String name1 = itemUtils.getName(i1);
			String name2 = itemUtils.getName(i2);
			// If no name is found, the raw name is used, then an empty string, so unnamed items
			// sort before named ones.
			if(name1 == null){
				name1 = itemUtils.getRawName(i1);
			}
			if(name1 == null){
				name1 = "";
			}
			if(name2 == null){
				name2 = itemUtils.getRawName(i2);
			}
			if(name2 == null){
				name2 = "";
			}
			return ChatColor.stripColor(name1).compareTo(ChatColor.stripColor(name2));
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
}

/*
 * Orders item stacks alphabetically by color-stripped display name, falling back to the raw name
 * and then to the empty string when a name is null.
 */
package me.taldavan.bank.items.comparator;

import java.util.Comparator;

import me.taldavan.core.utils.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class NameComparator implements Comparator<ItemStack>{
	
	
	@Override
	public int compare(ItemStack one, ItemStack two){
		int i = 0;
		try{
			String name1 = ItemUtils.getInstance().getName(one);
			String name2 = ItemUtils.getInstance().getName(two);
			
			if(name1 == null){
				name1 = ItemUtils.getInstance().getRawName(one);
			}
			if(name1 == null){
				name1 = "";
			}
			if(name2 == null){
				name2 = ItemUtils.getInstance().getRawName(two);
			}
			if(name2 == null){
				name2 = "";
			}
			i = ChatColor.stripColor(name1).compareTo(ChatColor.stripColor(name2));
		}catch(Exception e){
			e.printStackTrace();
		}
		return i;
	}
	
}

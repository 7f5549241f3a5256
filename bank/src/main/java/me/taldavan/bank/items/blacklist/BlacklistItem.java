package me.taldavan.bank.items.blacklist;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankLog;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.utils.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One blacklist entry: an item of the same material always matches; with match data the
 * durability must be equal too, and with match nbt the rest of the item (name, lore,
 * enchantments...) as well.
 */
public class BlacklistItem{
	
	private ItemStack	item;
	private boolean		match_data, match_nbt;
	
	public BlacklistItem(ItemStack is){
		// Cloned so later changes to the caller's stack leave the entry alone.
		item = is.clone();
		item.setAmount(1);
	}
	
	/**
	 * Reads an entry written by save. An item that cannot be read is left as AIR, which the admin
	 * list drops.
	 */
	public BlacklistItem(FileConfiguration c, String path){
		try{
			item = ItemUtils.getInstance().convertJSONToItemStack(new JSONObject(c.getString(path + ".Item")));
		}catch(Exception e){
			BankLog.error("Unable to load blacklisted item " + path);
			item = new ItemStack(Material.AIR);
		}
		// A missing key reads as false, so an entry without flags matches on material only.
		match_data = c.getBoolean(path + ".MatchData");
		match_nbt = c.getBoolean(path + ".MatchNBT");
	}
	
	public void save(FileConfiguration c, String path){
		try{
			// If conversion throws, no Item value is set here, while the two flags are still
			// written.
			c.set(path + ".Item", ItemUtils.getInstance().convertItemStackToJSON(item).toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		c.set(path + ".MatchData", match_data);
		c.set(path + ".MatchNBT", match_nbt);
	}
	
	public void toggleMatchData(){
		match_data = !match_data;
	}
	
	public void toggleMatchNBT(){
		match_nbt = !match_nbt;
	}
	
	public boolean matches(ItemStack is){
		// A null stack never matches.
		if(is == null || is.getType() != item.getType()) return false;
		if(match_data && is.getDurability() != item.getDurability()) return false;
		if(match_nbt){
			// The durability is copied over first, so without match data a damaged tool still
			// matches on the rest of its meta.
			ItemStack copy = is.clone();
			copy.setDurability(item.getDurability());
			// isSimilar ignores the stack amount, so a stack of 64 matches an entry of 1.
			return item.isSimilar(copy);
		}
		return true;
	}
	
	/**
	 * BlacklistManager.isBlacklisted asks each entry equals(ItemStack).
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof ItemStack) return matches((ItemStack)o);
		// Any other object falls back to identity.
		return super.equals(o);
	}
	
	/**
	 * The blacklisted item with its two settings added to the lore, for the admin menus.
	 */
	public ItemStack toItemStack(){
		ItemStack is = item.clone();
		// AIR has no meta to edit, so it is returned without the two lore lines.
		if(is.getType() == Material.AIR) return is;
		ItemMeta meta = is.getItemMeta();
		List<String> lore = meta.hasLore() ? new ArrayList<String>(meta.getLore()) : new ArrayList<String>();
		lore.add(ChatColor.AQUA + "Match data: " + ChatColor.GREEN + match_data);
		lore.add(ChatColor.AQUA + "Match nbt: " + ChatColor.GREEN + match_nbt);
		meta.setLore(lore);
		is.setItemMeta(meta);
		return is;
	}
}

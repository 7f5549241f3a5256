/*
 * Keeps the blacklist entries read from blacklist.yml under the Blacklist section and reports
 * whether an item stack matches one. The constructor loads nothing, so load must run before
 * isBlacklisted reflects the file. The save method rewrites the section with keys numbered from 1,
 * so the original key names are not kept.
 */
package me.taldavan.bank.items.blacklist;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankPlugin;
import me.taldavan.core.configuration.Configuration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class BlacklistManager{
	private static BlacklistManager manager = new BlacklistManager();
	
	public static BlacklistManager getInstance(){
		return manager;
	}
	
	private List<BlacklistItem> items = new ArrayList<BlacklistItem>();
	private Configuration config     = new Configuration(BankPlugin.getInstance(), "blacklist.yml");
	
	private BlacklistManager(){
	
	}
	
	public void load(){
		config.reloadConfig();
		FileConfiguration c = config.getConfig();
		if(c.isSet("Blacklist")){
			for(String key:c.getConfigurationSection("Blacklist").getKeys(false)){
				items.add(new BlacklistItem(c, "Blacklist." + key));
			}
		}
	}
	
	public List<BlacklistItem> getItems(){
		return items;
	}
	
	/**
	 * Returns true at the first entry whose equals accepts the stack; an empty list gives false.
	 */
	public boolean isBlacklisted(ItemStack is){
		for(BlacklistItem item:items){
			if(item.equals(is)){
				return true;
			}
		}
		return false;
	}
	
	public void save(){
		config.reloadConfig();
		FileConfiguration c = config.getConfig();
		// Clearing the section first drops stale keys, so three entries are written as Blacklist.1
		// to Blacklist.3 with nothing left over.
		c.set("Blacklist", null);
		int id = 1;
		for(BlacklistItem item:items){
			item.save(c, "Blacklist." + id);
			id++;
		}
		config.saveConfig();
	}
	
}

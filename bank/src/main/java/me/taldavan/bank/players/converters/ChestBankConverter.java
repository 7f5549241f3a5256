/*
 * Moves the items a player stored in ChestBank's chests.yml into BankItemsInfo. setup disables the
 * ChestBank plugin and loads that file once. convert then scans the accounts section for keys that
 * match the player's name, adds each stored stack, removes the key and saves the file, and at the
 * end flags the player as converted.
 */
package me.taldavan.bank.players.converters;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ChestBankConverter extends Converter{
	
	protected Configuration	config;
	
	@Override
	public boolean isEnabled(){
		return BankPluginConfiguration.CONVERTERS_CHESTBANK_ENABLED.get();
	}
	
	@Override
	public void convert(CorePlayers players){
		BankInfo info = players.getInfo(BankInfo.class);
		if(info.getConfig().getConfig().isSet("Converters.ChestBank.Converted")){
			return;
		}
		// Accounts are keyed by name, so without a name nothing can match. Returning here also
		// leaves the flag unset, so the player is tried again later.
		if(players.getName() == null){return;}
		BankLog.info("Converting from ChestBank for " + players.getUUIDString());
		if(this.config.getConfig().contains("accounts")){
			for(String key : this.config.getConfig().getConfigurationSection("accounts").getKeys(false)){
				// A key that is exactly the player's name is one account; the branch below handles
				// keys that carry a prefix.
				if(key.equals(players.getName())){
					for(ItemStack is : loadInventory(this.config.getConfig().getConfigurationSection("accounts." + key))){
						players.getInfo(BankItemsInfo.class).forceAddBankItem(is);
					}
					// Setting the key to null removes the account from the loaded data, and saving
					// writes that to the file, so the items cannot be imported twice.
					this.config.getConfig().set("accounts." + key, null);
					this.config.saveConfig();
				}else{
					// Keys may also be stored as "<prefix>>><player name>"
					String[] key_split = key.split(">>");
					// "world>>Steve" splits into two parts and matches Steve, while a key with two
					// or more ">>" splits into more parts and never matches.
					if(key_split.length == 2){
						if(key_split[1].equals(players.getName())){
							for(ItemStack is : loadInventory(this.config.getConfig().getConfigurationSection("accounts." + key))){
								players.getInfo(BankItemsInfo.class).forceAddBankItem(is);
							}
							this.config.getConfig().set("accounts." + key, null);
							this.config.saveConfig();
						}
					}
				}
			}
		}
		// Set even when no key matched, so a player with no ChestBank account is scanned only
		// once.
		info.getConfig().getConfig().set("Converters.ChestBank.Converted", true);
		info.getConfig().saveConfig();
	}
	
	/**
	 * Each key in the section holds one ItemStack. A value of another type is printed and skipped,
	 * and every item stack is still returned.
	 */
	public static List<ItemStack> loadInventory(ConfigurationSection config){
		List<ItemStack> items = new ArrayList<>();
		for(String s : config.getKeys(false)){
			try{
				items.add((ItemStack)config.get(s));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return items;
	}
	
	@Override
	public void setup(){
		try{
			Plugin pl = Bukkit.getPluginManager().getPlugin("ChestBank");
			if(pl != null){
				Bukkit.getPluginManager().disablePlugin(pl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// convert keeps using this single loaded copy and saves it after each removal.
		this.config = new Configuration("plugins/ChestBank/chests.yml");
	}
}

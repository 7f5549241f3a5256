/*
 * Moves TimeIsMoney bank balances into MoneyInfo. setup disables the TimeIsMoney plugin and loads
 * its data.dat once. convert adds the value of each top-level key that starts with the player's
 * name followed by _TimBANK, removes that key, saves the file, and then flags the player as
 * converted.
 */
package me.taldavan.bank.players.converters;

import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class TimeIsMoneyConverter extends Converter{
	
	protected Configuration	config;
	
	@Override
	public boolean isEnabled(){
		return BankPluginConfiguration.CONVERTERS_TIMEISMONEY_ENABLED.get();
	}
	
	@Override
	public void convert(CorePlayers players){
		BankInfo info = players.getInfo(BankInfo.class);
		if(info.getConfig().getConfig().isSet("Converters.TimeIsMoney.Converted")){
			return;
		}
		// Keys are built from the name, so without a name nothing can match, and returning here
		// leaves the flag unset for a later try.
		if(players.getName() == null){return;}
		BankLog.info("Converting from TimeIsMoney for " + players.getUUIDString());
		
		// Matching is by prefix, so for player Steve both Steve_TimBANK and Steve_TimBANK2 are
		// added together.
		String prefix = players.getName() + "_TimBANK";
		FileConfiguration data = this.config.getConfig();
		MoneyInfo money = players.getInfo(MoneyInfo.class);
		for(String key : data.getKeys(false)){
			if(key.startsWith(prefix)){
				money.addMoney(data.getDouble(key));
				// The key is removed and the file saved right after its amount is added, so a key
				// that has been imported cannot be added twice.
				data.set(key, null);
				this.config.saveConfig();
			}
		}
		// Set even when no key matched, so each player's data is scanned only once.
		info.getConfig().getConfig().set("Converters.TimeIsMoney.Converted", true);
		info.getConfig().saveConfig();
		
	}
	
	@Override
	public void setup(){
		try{
			Plugin pl = Bukkit.getPluginManager().getPlugin("TimeIsMoney");
			if(pl != null){
				Bukkit.getPluginManager().disablePlugin(pl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		this.config = new Configuration("plugins/TimeIsMoney/data.dat");
	}
}

package me.taldavan.core;

import me.taldavan.core.commands.AbstractCommand;
import me.taldavan.core.players.CorePlayerManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The JavaPlugin base of the maker's plugins. A subclass calls super.onEnable() first and
 * super.onDisable() last.
 */
public class CorePlugin extends JavaPlugin{
	
	private static CorePlugin instance;
	
	public static CorePlugin getInstance(){
		return instance;
	}
	
	public CorePlugin(){
		// Set in the constructor so getInstance works from onLoad on. If several instances are
		// built, the last one wins.
		instance = this;
	}
	
	/**
	 * Starts the core player listener. Players already online (a reload) are added as if they
	 * had just joined, so the players listeners must be added before this runs (in onLoad).
	 */
	@Override
	public void onEnable(){
		Bukkit.getPluginManager().registerEvents(CorePlayerManager.getInstance(), this);
		for(Player player : Bukkit.getOnlinePlayers()){
			// The null check keeps a player who is already tracked from being added twice.
			if(CorePlayerManager.getInstance().getPlayer(player) == null){
				CorePlayerManager.getInstance().addPlayer(player);
			}
		}
	}
	
	/**
	 * Removes the commands this plugin registered at run time and forgets the online players;
	 * listeners still added are not saved here.
	 */
	@Override
	public void onDisable(){
		AbstractCommand.removePluginCommands(this);
		// Cleared so that the next onEnable adds everyone online again.
		CorePlayerManager.getInstance().getPlayers().clear();
	}
	
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server{
	String getName();
	
	String getBukkitVersion();
	
	Collection<? extends Player> getOnlinePlayers();
	
	Player getPlayer(String name);
	
	Player getPlayerExact(String name);
	
	Player getPlayer(UUID id);
	
	OfflinePlayer getOfflinePlayer(String name);
	
	OfflinePlayer getOfflinePlayer(UUID id);
	
	PluginManager getPluginManager();
	
	BukkitScheduler getScheduler();
	
	ServicesManager getServicesManager();
	
	World getWorld(String name);
	
	Logger getLogger();
	
	ConsoleCommandSender getConsoleSender();
	
	boolean dispatchCommand(CommandSender sender, String commandLine);
	
	boolean isPrimaryThread();
	
	void shutdown();
	
	Inventory createInventory(InventoryHolder owner, int size);
	
	Inventory createInventory(InventoryHolder owner, int size, String title);
	
	Inventory createInventory(InventoryHolder owner, InventoryType type);
	
	Inventory createInventory(InventoryHolder owner, InventoryType type, String title);
	
	PlayerProfile createPlayerProfile(UUID uniqueId, String name);
	
	/** Reached by reflection on real servers; public here. */
	SimpleCommandMap getCommandMap();
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit{
	private static Server server;
	
	private Bukkit(){
	}
	
	public static Server getServer(){
		return server;
	}
	
	/** Set by the stand-in server on start, and back to null on stop. */
	public static void setServer(Server server){
		// Replaces any server already set; Bukkit throws UnsupportedOperationException when a
		// server is already set.
		Bukkit.server = server;
	}
	
	public static String getName(){ return server.getName(); }
	public static String getBukkitVersion(){ return server.getBukkitVersion(); }
	public static Collection<? extends Player> getOnlinePlayers(){ return server.getOnlinePlayers(); }
	public static Player getPlayer(String name){ return server.getPlayer(name); }
	public static Player getPlayerExact(String name){ return server.getPlayerExact(name); }
	public static Player getPlayer(UUID id){ return server.getPlayer(id); }
	public static OfflinePlayer getOfflinePlayer(String name){ return server.getOfflinePlayer(name); }
	public static OfflinePlayer getOfflinePlayer(UUID id){ return server.getOfflinePlayer(id); }
	public static PluginManager getPluginManager(){ return server.getPluginManager(); }
	public static BukkitScheduler getScheduler(){ return server.getScheduler(); }
	public static ServicesManager getServicesManager(){ return server.getServicesManager(); }
	public static World getWorld(String name){ return server.getWorld(name); }
	public static Logger getLogger(){ return server.getLogger(); }
	public static ConsoleCommandSender getConsoleSender(){ return server.getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine){ return server.dispatchCommand(sender, commandLine); }
	public static boolean isPrimaryThread(){ return server.isPrimaryThread(); }
	public static void shutdown(){ server.shutdown(); }
	public static PlayerProfile createPlayerProfile(UUID uniqueId, String name){ return server.createPlayerProfile(uniqueId, name); }
	public static PlayerProfile createPlayerProfile(UUID uniqueId){ return server.createPlayerProfile(uniqueId, null); }
	public static PlayerProfile createPlayerProfile(String name){ return server.createPlayerProfile(null, name); }
	public static Inventory createInventory(InventoryHolder owner, int size){ return server.createInventory(owner, size); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title){ return server.createInventory(owner, size, title); }
	public static Inventory createInventory(InventoryHolder owner, InventoryType type){ return server.createInventory(owner, type); }
	public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title){ return server.createInventory(owner, type, title); }
}

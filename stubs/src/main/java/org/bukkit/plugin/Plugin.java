// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Extends only CommandExecutor in this stub; in Bukkit, Plugin extends TabExecutor.
 */
public interface Plugin extends CommandExecutor{
	File getDataFolder();
	PluginDescriptionFile getDescription();
	FileConfiguration getConfig();
	InputStream getResource(String filename);
	void saveConfig();
	void reloadConfig();
	Server getServer();
	boolean isEnabled();
	void onDisable();
	void onLoad();
	void onEnable();
	Logger getLogger();
	String getName();
}

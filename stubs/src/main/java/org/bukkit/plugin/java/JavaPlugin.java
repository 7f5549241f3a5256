// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin implements Plugin{
	private boolean isEnabled = false;
	private Server server;
	private File dataFolder;
	private ClassLoader classLoader;
	private PluginDescriptionFile description;
	private FileConfiguration newConfig;
	private File configFile;
	private Logger logger;
	
	/**
	 * Empty in this stub; Bukkit's constructor requires that the plugin class be loaded by its
	 * plugin class loader, and throws otherwise.
	 */
	public JavaPlugin(){
	}
	
	/** Called by the loader before onLoad. */
	final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader){
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = new PluginLogger(this);
	}
	
	@Override
	public final File getDataFolder(){ return dataFolder; }
	@Override
	public final Server getServer(){ return server; }
	@Override
	public final boolean isEnabled(){ return isEnabled; }
	@Override
	public final PluginDescriptionFile getDescription(){ return description; }
	@Override
	public final Logger getLogger(){ return logger; }
	@Override
	public final String getName(){ return description.getName(); }
	protected final ClassLoader getClassLoader(){ return classLoader; }
	/**
	 * Always null in this stub, where Bukkit gives the plugin's jar file.
	 */
	protected File getFile(){ return null; }
	
	@Override
	public FileConfiguration getConfig(){
		if(newConfig == null){
			reloadConfig();
		}
		return newConfig;
	}
	
	@Override
	public void reloadConfig(){
		newConfig = YamlConfiguration.loadConfiguration(configFile);
		InputStream defConfigStream = getResource("config.yml");
		if(defConfigStream != null){
			newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)));
		}
	}
	
	@Override
	public void saveConfig(){
		try{
			getConfig().save(configFile);
		}catch(IOException e){
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}
	
	@Override
	public InputStream getResource(String filename){
		return classLoader == null ? null : classLoader.getResourceAsStream(filename);
	}
	
	protected final void setEnabled(boolean enabled){
		if(isEnabled != enabled){
			isEnabled = enabled;
			if(isEnabled){
				onEnable();
			}else{
				onDisable();
			}
		}
	}
	
	public PluginCommand getCommand(String name){
		Command command = server.getCommandMap().getCommand(name.toLowerCase());
		if(command == null){
			command = server.getCommandMap().getCommand(description.getName().toLowerCase() + ":" + name.toLowerCase());
		}
		return command instanceof PluginCommand && ((PluginCommand)command).getPlugin() == this ? (PluginCommand)command : null;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	@Override
	public void onLoad(){
	}
	
	@Override
	public void onDisable(){
	}
	
	@Override
	public void onEnable(){
	}
	
	@Override
	public String toString(){
		return description.getFullName();
	}
	
	/**
	 * This stub searches the loaded plugins; Bukkit instead finds the plugin through the class
	 * loader that loaded clazz, and throws if that is not a plugin class loader.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz){
		for(Plugin p : Bukkit.getPluginManager().getPlugins()){
			if(clazz.isInstance(p)){
				return clazz.cast(p);
			}
		}
		throw new IllegalArgumentException(clazz + " is not a loaded plugin");
	}
}

package me.taldavan.core.configuration;

import java.io.File;
import java.io.IOException;

import me.taldavan.core.CorePlugin;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file, read when built. Nothing is written until saveConfig, which also makes the
 * missing folders.
 */
public class Configuration{
	protected File				file;
	protected FileConfiguration	fileConfiguration;
	
	/**
	 * A file in the plugin's data folder; the name may start with "/" and hold sub-folders, e.g.
	 * "/players/config/<uuid>.yml".
	 */
	public Configuration(JavaPlugin plugin, String fileName){
		this(new File(plugin.getDataFolder(), fileName));
	}
	
	/**
	 * A file by its path from the server folder, e.g. another plugin's "plugins/X/config.yml".
	 */
	public Configuration(String path){
		// The data folder is plugins/<name>, so two getParentFile calls reach the server folder.
		this(new File(CorePlugin.getInstance().getDataFolder().getParentFile().getParentFile(), path));
	}
	
	public Configuration(File file){
		this.file = file;
		// Read at once, so getConfig already answers the file's content.
		reloadConfig();
	}
	
	public FileConfiguration getConfig(){
		return fileConfiguration;
	}
	
	public File getFile(){
		return file;
	}
	
	/**
	 * Reads the file again; a missing file gives an empty configuration.
	 */
	public void reloadConfig(){
		fileConfiguration = YamlConfiguration.loadConfiguration(file);
	}
	
	public void saveConfig(){
		try{
			if(file.getParentFile() != null){
				// Makes folders such as players/config for names with sub-folders. Without them
				// the save fails.
				file.getParentFile().mkdirs();
			}
			fileConfiguration.save(file);
		}catch(IOException e){
			// A failed save is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
	
}

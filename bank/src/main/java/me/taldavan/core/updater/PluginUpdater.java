package me.taldavan.core.updater;

import org.bukkit.plugin.Plugin;

/**
 * Update checks are off: there is no update server here.
 */
public class PluginUpdater{
	
	private static PluginUpdater updater = new PluginUpdater();
	
	public static PluginUpdater getInstance(){
		return updater;
	}
	
	private PluginUpdater(){}
	
	public void checkUpdate(Plugin plugin, String id){
		// id is only logged; nothing is fetched.
		plugin.getLogger().info("Update checks are off (resource " + id + ")");
	}
	
}

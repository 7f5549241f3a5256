// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/** The stand-in server's way to build and switch plugins; data folder is plugins/<name>. */
public final class JavaPluginLoader{
	private JavaPluginLoader(){
	}
	
	public static JavaPlugin create(Server server, PluginDescriptionFile description, ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException{
		Class<?> main = Class.forName(description.getMain(), true, loader);
		JavaPlugin plugin = (JavaPlugin)main.getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(pluginsFolder, description.getName()), loader);
		return plugin;
	}
	
	public static void init(JavaPlugin plugin, Server server, PluginDescriptionFile description, File pluginsFolder){
		plugin.init(server, description, new File(pluginsFolder, description.getName()), plugin.getClass().getClassLoader());
	}
	
	public static void setEnabled(JavaPlugin plugin, boolean enabled){
		plugin.setEnabled(enabled);
	}
}

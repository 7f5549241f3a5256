// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager{
	Plugin getPlugin(String name);
	Plugin[] getPlugins();
	void disablePlugin(Plugin plugin);
	void enablePlugin(Plugin plugin);
	void callEvent(Event event) throws IllegalStateException;
	void registerEvents(Listener listener, Plugin plugin);
}

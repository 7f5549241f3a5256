// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

public enum ServicePriority{
	Lowest, Low, Normal, High, Highest
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

public enum GameMode{
	CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}

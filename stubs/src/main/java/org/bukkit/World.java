// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World{
	String getName();
	
	Block getBlockAt(int x, int y, int z);
	
	Block getBlockAt(Location location);
	
	Location getSpawnLocation();
}

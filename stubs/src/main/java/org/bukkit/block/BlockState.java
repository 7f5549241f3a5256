// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface BlockState{
	
	Material getType();
	
	Location getLocation();
	
	World getWorld();
	
	int getX();
	
	int getY();
	
	int getZ();
	
	boolean update();
	
	boolean update(boolean force);
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender{
	int getEntityId();
	
	UUID getUniqueId();
	
	EntityType getType();
	
	Location getLocation();
	
	World getWorld();
	
	boolean teleport(Location location);
	
	boolean isValid();
	
	void remove();
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator{
	String getName();
	
	UUID getUniqueId();
	
	Player getPlayer();
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender{
	@Override
	String getName();
	
	@Override
	UUID getUniqueId();
	
	String getDisplayName();
	
	void setDisplayName(String name);
	
	void kickPlayer(String message);
	
	boolean performCommand(String command);
	
	void chat(String message);
	
	void playSound(Location location, Sound sound, float volume, float pitch);
	
	void updateInventory();
	
	void giveExp(int amount);
	
	float getExp();
	
	void setExp(float exp);
	
	int getLevel();
	
	void setLevel(int level);
	
	int getTotalExperience();
	
	void setTotalExperience(int exp);
	
	int getExpToLevel();
}

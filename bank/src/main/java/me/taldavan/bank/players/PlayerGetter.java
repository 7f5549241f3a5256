package me.taldavan.bank.players;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Player identity helpers: banks are keyed by the player's UUID string.
 */
public class PlayerGetter{
	
	public static String getUUID(Player player){
		return player.getUniqueId().toString();
	}
	
	/**
	 * The online player with this uuid, or by name when the uuid is not online; null when neither
	 * is online.
	 */
	public static Player getPlayer(String uuid, String name){
		Player player = null;
		try{
			// A null or malformed uuid throws here; the error is swallowed and the name lookup is
			// tried.
			player = Bukkit.getPlayer(UUID.fromString(uuid));
		}catch(Exception e){}
		if(player == null && name != null){
			// Matches the whole name, not a prefix.
			player = Bukkit.getPlayerExact(name);
		}
		return player;
	}
	
}

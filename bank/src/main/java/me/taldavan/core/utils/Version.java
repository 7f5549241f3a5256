package me.taldavan.core.utils;

import org.bukkit.Bukkit;

/**
 * The server's Minecraft version from Bukkit.getBukkitVersion(), e.g. "1.20.4-R0.1-SNAPSHOT".
 */
public class Version{
	
	/**
	 * The minor number, 20 for "1.20.4-R0.1-SNAPSHOT"; a later major version than 1 counts as
	 * every minor.
	 */
	private static int getMinor(){
		// Splitting at "-" drops "-R0.1-SNAPSHOT", and "1.20.4" splits into 1, 20 and 4.
		String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
		try{
			if(Integer.parseInt(parts[0]) > 1){
				return Integer.MAX_VALUE;
			}
			return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	public static boolean isAtleastNine(){
		return getMinor() >= 9;
	}
	
	public static boolean isAtleastThirteen(){
		return getMinor() >= 13;
	}
	
}

package me.taldavan.bank.items;

import java.net.URL;
import java.util.UUID;

import me.taldavan.bank.BankLog;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Player heads showing a skin texture, for menu items configured with a HeadURL.
 */
public class Heads{
	
	/**
	 * Created once when the class loads; the private constructor keeps it the only instance.
	 */
	private static Heads heads = new Heads();
	
	public static Heads getInstance(){
		return heads;
	}
	
	private Heads(){}
	
	/**
	 * url is a skin texture address such as http://textures.minecraft.net/texture/<hash>. The
	 * profile's uuid is derived from the url, so one texture always gives the same head and such
	 * heads stack. A url that does not parse leaves a plain head.
	 */
	public ItemStack getHead(String url){
		ItemStack is = new ItemStack(Material.PLAYER_HEAD);
		// A PLAYER_HEAD stack always carries SkullMeta, so this cast holds.
		SkullMeta meta = (SkullMeta)is.getItemMeta();
		try{
			PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes()));
			PlayerTextures textures = profile.getTextures();
			textures.setSkin(new URL(url));
			profile.setTextures(textures);
			meta.setOwnerProfile(profile);
		}catch(Exception e){
			// Any failure, including a null url, is logged here and the head is still returned
			// without a texture.
			BankLog.error("Unable to load head " + url);
		}
		is.setItemMeta(meta);
		return is;
	}
}

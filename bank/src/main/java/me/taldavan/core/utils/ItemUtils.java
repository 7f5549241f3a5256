/*
 * Converts Bukkit item stacks to and from a flat JSON object, and answers name, material and
 * similarity questions about items, all through one shared instance. convertItemStackToJSON always
 * writes material, amount and durability, and writes each meta field only when the meta has it.
 * convertJSONToItemStack reads the same keys back, falling back to amount 1 and durability 0, and
 * it touches the meta only when one of the optional keys is present. The tag members of the
 * interface return null or false, or do nothing.
 */
package me.taldavan.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.taldavan.core.json.JSONArray;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.utils.itemutils.IItemUtils;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Items as JSON, e.g. {"material":"DIAMOND_SWORD","amount":1,"durability":3,"name":"Blade",
 * "lore":["line"],"enchants":{"DAMAGE_ALL":5}}; name, localized (name), owner (a head's owner
 * uuid), lore and enchants are left out when the item has none. This build has no NMS, so the NMS members answer null and change nothing.
 */
public class ItemUtils implements IItemUtils{
	
	private static ItemUtils utils = new ItemUtils();
	
	public static ItemUtils getInstance(){
		return utils;
	}
	
	private ItemUtils(){}
	
	@Override
	public JSONObject convertItemStackToJSON(ItemStack is){
		JSONObject jo = new JSONObject();
		// The enum constant name, e.g. DIAMOND_SWORD, which getMaterial looks up again on the way
		// back.
		jo.put("material", is.getType().name());
		jo.put("amount", is.getAmount());
		// Durability is read back with optInt and cast to short, so the round trip keeps it as
		// long as it fits a short.
		jo.put("durability", is.getDurability());
		if(is.hasItemMeta()){
			ItemMeta im = is.getItemMeta();
			if(im.hasDisplayName()){
				jo.put("name", im.getDisplayName());
			}
			if(im.hasLocalizedName()){
				jo.put("localized", im.getLocalizedName());
			}
			// Only a head with an owning player gets an owner. The head is stored by uuid, so
			// reading it back goes through Bukkit.getOfflinePlayer on that uuid.
			if(im instanceof SkullMeta && ((SkullMeta)im).getOwningPlayer() != null){
				jo.put("owner", ((SkullMeta)im).getOwningPlayer().getUniqueId().toString());
			}
			if(im.hasLore()){
				JSONArray lore = new JSONArray();
				for(String line : im.getLore()){
					lore.put(line);
				}
				jo.put("lore", lore);
			}
			if(im.hasEnchants()){
				JSONObject enchants = new JSONObject();
				for(Map.Entry<Enchantment, Integer> e : im.getEnchants().entrySet()){
					// Keys use Enchantment.getName, and the reader looks them up with
					// Enchantment.getByName, so both sides use the same naming.
					enchants.put(e.getKey().getName(), e.getValue());
				}
				jo.put("enchants", enchants);
			}
		}
		return jo;
	}
	
	/**
	 * Throws IllegalArgumentException for an unknown material; unknown enchantments are skipped.
	 */
	@Override
	public ItemStack convertJSONToItemStack(JSONObject jo){
		Material material = getMaterial(jo.getString("material"));
		if(material == null){
			throw new IllegalArgumentException("Unknown material " + jo.getString("material"));
		}
		// A missing amount or durability gives 1 and 0. For example, {"material":"stone"} yields
		// one STONE, because getMaterial uppercases the name first.
		ItemStack is = new ItemStack(material, jo.optInt("amount", 1), (short)jo.optInt("durability", 0));
		// An item with none of the optional keys keeps the meta it was created with, so a plain
		// stack never goes through setItemMeta.
		if(jo.has("name") || jo.has("localized") || jo.has("owner") || jo.has("lore") || jo.has("enchants")){
			ItemMeta im = is.getItemMeta();
			if(jo.has("name")){
				im.setDisplayName(jo.getString("name"));
			}
			if(jo.has("localized")){
				im.setLocalizedName(jo.getString("localized"));
			}
			// An owner is ignored when the material's meta is not a head. A value that is not a
			// uuid makes UUID.fromString throw IllegalArgumentException.
			if(jo.has("owner") && im instanceof SkullMeta){
				((SkullMeta)im).setOwningPlayer(Bukkit.getOfflinePlayer(UUID.fromString(jo.getString("owner"))));
			}
			if(jo.has("lore")){
				List<String> lore = new ArrayList<String>();
				JSONArray ja = jo.getJSONArray("lore");
				for(int i = 0; i < ja.length(); i++){
					lore.add(ja.getString(i));
				}
				im.setLore(lore);
			}
			if(jo.has("enchants")){
				org.json.JSONObject enchants = jo.getJSONObject("enchants");
				for(String key : enchants.keySet()){
					Enchantment ench = Enchantment.getByName(key);
					if(ench != null){
						// Passing true lets a level above the enchantment's normal maximum
						// through, e.g. DAMAGE_ALL at 10.
						im.addEnchant(ench, enchants.getInt(key), true);
					}
				}
			}
			// The meta from getItemMeta is a copy, so none of the changes above reach the stack
			// until it is set back here.
			is.setItemMeta(im);
		}
		return is;
	}
	
	/**
	 * Same material, durability and meta; the amounts may differ.
	 */
	@Override
	public boolean canMerge(ItemStack is, ItemStack is1){
		// isSimilar ignores the amount. A null on either side gives false instead of throwing.
		return is != null && is1 != null && is.isSimilar(is1);
	}
	
	/**
	 * The display name, or else the material's name, e.g. "Diamond Sword".
	 */
	@Override
	public String getName(ItemStack is){
		if(is.hasItemMeta() && is.getItemMeta().hasDisplayName()){
			return is.getItemMeta().getDisplayName();
		}
		return getRawName(is);
	}
	
	/**
	 * The material's name in words, DIAMOND_SWORD giving "Diamond Sword".
	 */
	@Override
	public String getRawName(ItemStack is){
		// Underscores become spaces and capitalizeFully lowers the rest, so GOLD_INGOT becomes
		// "Gold Ingot".
		return WordUtils.capitalizeFully(is.getType().name().replace('_', ' '));
	}
	
	/**
	 * The material of that name in any case, or null.
	 */
	@Override
	public Material getMaterial(String name){
		if(name == null){
			return null;
		}
		// Uppercasing lets "diamond_sword" match. An unknown name gives null, which
		// convertJSONToItemStack turns into an exception.
		return Material.getMaterial(name.toUpperCase());
	}
	
	/**
	 * Each tag member from here on gives back null, false or nothing, so no tag data is ever read
	 * or written.
	 */
	@Override
	public Object getNMSCopy(ItemStack is){
		return null;
	}
	
	@Override
	public ItemStack asBukkitCopy(Object nms){
		return null;
	}
	
	@Override
	public Object getTag(Object nms){
		return null;
	}
	
	@Override
	public void setTag(Object nms, Object tag){
	}
	
	@Override
	public Object getNewNBTTagList(){
		return null;
	}
	
	@Override
	public Object getNewNBTTagByte(byte b){
		return null;
	}
	
	@Override
	public void addToList(Object list, Object tag){
	}
	
	@Override
	public void convertCompoundTagToJSON(Object tag, JSONObject jo){
	}
	
	@Override
	public Object convertJSONToCompoundTag(JSONObject jo){
		return null;
	}
	
	@Override
	public boolean compareCompoundTag(Object tag, Object tag1){
		return false;
	}
	
}

package me.taldavan.core.utils.itemutils;

import me.taldavan.core.json.JSONObject;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Item helpers: JSON form, merge test, names, material lookup, and the NMS members, which answer
 * null where the server has no NMS.
 */
public interface IItemUtils{
	
	/**
	 * convertJSONToItemStack reads back what this writes.
	 */
	JSONObject convertItemStackToJSON(ItemStack is);
	
	ItemStack convertJSONToItemStack(JSONObject jo);
	
	/**
	 * False when either stack is null.
	 */
	boolean canMerge(ItemStack is, ItemStack is1);
	
	String getName(ItemStack is);
	
	String getRawName(ItemStack is);
	
	Material getMaterial(String name);
	
	/**
	 * From here on, an implementation may return null or do nothing, so callers check every
	 * result.
	 */
	Object getNMSCopy(ItemStack is);
	
	ItemStack asBukkitCopy(Object nms);
	
	Object getTag(Object nms);
	
	void setTag(Object nms, Object tag);
	
	Object getNewNBTTagList();
	
	Object getNewNBTTagByte(byte b);
	
	void addToList(Object list, Object tag);
	
	void convertCompoundTagToJSON(Object tag, JSONObject jo);
	
	Object convertJSONToCompoundTag(JSONObject jo);
	
	/**
	 * May answer false even for equal tags.
	 */
	boolean compareCompoundTag(Object tag, Object tag1);
	
}

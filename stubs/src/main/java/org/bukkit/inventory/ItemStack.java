// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.stub.StubItemMeta;

public class ItemStack implements Cloneable{
	private Material type;
	private int amount;
	private short durability;
	private StubItemMeta meta;
	
	public ItemStack(Material type){
		this(type, 1);
	}
	
	public ItemStack(Material type, int amount){
		this(type, amount, (short)0);
	}
	
	public ItemStack(Material type, int amount, short damage){
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}
	
	public ItemStack(ItemStack stack){
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}
	
	public Material getType(){ return type; }
	public void setType(Material type){ this.type = type; }
	public int getAmount(){ return amount; }
	public void setAmount(int amount){ this.amount = amount; }
	@Deprecated
	public short getDurability(){ return durability; }
	@Deprecated
	public void setDurability(short durability){ this.durability = durability; }
	public int getMaxStackSize(){ return type.getMaxStackSize(); }
	
	public ItemMeta getItemMeta(){
		if(type == Material.AIR){
			return null;
		}
		return meta == null ? StubItemMeta.forMaterial(type) : meta.clone();
	}
	
	public boolean hasItemMeta(){
		return meta != null && !meta.isEmpty();
	}
	
	public boolean setItemMeta(ItemMeta itemMeta){
		// This stub always returns true, while Bukkit returns false when the meta does not apply
		// to the item's type.
		meta = itemMeta == null || type == Material.AIR ? null : (StubItemMeta)itemMeta.clone();
		return true;
	}
	
	public boolean isSimilar(ItemStack stack){
		if(stack == null){
			return false;
		}
		if(stack == this){
			return true;
		}
		return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta));
	}
	
	@Override
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		return obj instanceof ItemStack && amount == ((ItemStack)obj).amount && isSimilar((ItemStack)obj);
	}
	
	@Override
	public int hashCode(){
		return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null);
	}
	
	@Override
	public ItemStack clone(){
		return new ItemStack(this);
	}
	
	/** The YAML form of the item: its type and, when not 1, its amount (item meta is not kept). */
	public Map<String, Object> serialize(){
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("type", type.name());
		if(amount != 1){
			result.put("amount", amount);
		}
		return result;
	}
	
	/**
	 * This stub reads only type and amount, so any damage or meta entries are dropped; Bukkit's
	 * deserialize reads them as well.
	 */
	public static ItemStack deserialize(Map<String, Object> args){
		Object amount = args.get("amount");
		return new ItemStack(Material.matchMaterial(String.valueOf(args.get("type"))), amount instanceof Number ? ((Number)amount).intValue() : 1);
	}
	
	@Override
	public String toString(){
		return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
	}
}

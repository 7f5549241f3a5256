// Stand-in for the Bukkit server: item meta that stores name, lore and enchantments.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class StubItemMeta implements ItemMeta{
	private String displayName;
	private String localizedName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	
	public boolean isEmpty(){
		return displayName == null && localizedName == null && lore == null && enchants.isEmpty();
	}
	
	@Override
	public boolean hasDisplayName(){ return displayName != null && !displayName.isEmpty(); }
	@Override
	public String getDisplayName(){ return displayName == null ? "" : displayName; }
	@Override
	public void setDisplayName(String name){ this.displayName = name == null || name.isEmpty() ? null : name; }
	@Override
	public boolean hasLocalizedName(){ return localizedName != null && !localizedName.isEmpty(); }
	@Override
	public String getLocalizedName(){ return localizedName == null ? "" : localizedName; }
	@Override
	public void setLocalizedName(String name){ this.localizedName = name == null || name.isEmpty() ? null : name; }
	@Override
	public boolean hasLore(){ return lore != null && !lore.isEmpty(); }
	@Override
	public List<String> getLore(){ return lore == null ? null : new ArrayList<>(lore); }
	@Override
	public void setLore(List<String> lore){ this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
	@Override
	public boolean hasEnchants(){ return !enchants.isEmpty(); }
	@Override
	public Map<Enchantment, Integer> getEnchants(){ return new LinkedHashMap<>(enchants); }
	
	@Override
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction){
		if(!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())){
			return false;
		}
		Integer old = enchants.put(ench, level);
		return old == null || old != level;
	}
	
	@Override
	public StubItemMeta clone(){
		StubItemMeta copy = blank();
		copy.displayName = displayName;
		copy.localizedName = localizedName;
		copy.lore = lore == null ? null : new ArrayList<>(lore);
		copy.enchants = new LinkedHashMap<>(enchants);
		return copy;
	}
	
	/** A new empty meta of the same kind. */
	protected StubItemMeta blank(){
		return new StubItemMeta();
	}
	
	/** The meta a fresh item of that material gets. */
	public static StubItemMeta forMaterial(Material type){
		// Every material other than the two heads gets plain meta here, air included. Bukkit gives
		// null for air and a meta of its own kind, such as BookMeta or PotionMeta, for many other
		// materials.
		return type == Material.PLAYER_HEAD || type == Material.PLAYER_WALL_HEAD ? new StubSkullMeta() : new StubItemMeta();
	}
	
	@Override
	public boolean equals(Object o){
		if(!(o instanceof StubItemMeta)){
			return false;
		}
		StubItemMeta m = (StubItemMeta)o;
		return Objects.equals(displayName, m.displayName) && Objects.equals(localizedName, m.localizedName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
	}
	
	@Override
	public int hashCode(){
		return Objects.hash(displayName, localizedName, lore, enchants);
	}
	
	@Override
	public String toString(){
		return "meta{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + "}";
	}
}

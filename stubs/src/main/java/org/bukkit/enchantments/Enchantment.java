// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment{
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
	
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", 4);
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5);
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2);
	public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2);
	public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", 3);
	public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", 5);
	public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", 1);
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY", 3);
	public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", 3);
	public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", 1);
	public static final Enchantment MENDING = new Enchantment("MENDING", 1);
	
	private final String name;
	private final int maxLevel;
	
	private Enchantment(String name, int maxLevel){
		this.name = name;
		this.maxLevel = maxLevel;
		BY_NAME.put(name, this);
	}
	
	public String getName(){
		return name;
	}
	
	public int getMaxLevel(){
		return maxLevel;
	}
	
	/**
	 * Every enchantment gives 1 here, whereas in Bukkit the server supplies each enchantment's
	 * start level.
	 */
	public int getStartLevel(){
		return 1;
	}
	
	public static Enchantment getByName(String name){
		return name == null ? null : BY_NAME.get(name);
	}
	
	/**
	 * Only the fixed constants above are listed here, unlike Bukkit, which lists every registered
	 * enchantment.
	 */
	public static Enchantment[] values(){
		return BY_NAME.values().toArray(new Enchantment[0]);
	}
	
	@Override
	public String toString(){
		return "Enchantment[" + name + "]";
	}
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import java.util.Locale;

public enum Material{
	AIR(true), STONE(true), GRASS_BLOCK(true), DIRT(true), COBBLESTONE(true), OAK_PLANKS(true), OAK_LOG(true), SAND(true),
	GRAVEL(true), GLASS(true), BEDROCK(true), TNT(true), BOOKSHELF(true), OBSIDIAN(true), TORCH(true), CRAFTING_TABLE(true),
	FURNACE(true), HOPPER(true), BARRIER(true), GOLD_BLOCK(true), IRON_BLOCK(true), DIAMOND_BLOCK(true), EMERALD_BLOCK(true),
	CHEST(true), TRAPPED_CHEST(true), ENDER_CHEST(true), ANVIL(true), OAK_SIGN(true, 16), OAK_WALL_SIGN(true, 16),
	PLAYER_HEAD(true), PLAYER_WALL_HEAD(true), SKELETON_SKULL(true), GLASS_PANE(true),
	WHITE_STAINED_GLASS_PANE(true), ORANGE_STAINED_GLASS_PANE(true), MAGENTA_STAINED_GLASS_PANE(true),
	LIGHT_BLUE_STAINED_GLASS_PANE(true), YELLOW_STAINED_GLASS_PANE(true), LIME_STAINED_GLASS_PANE(true),
	PINK_STAINED_GLASS_PANE(true), GRAY_STAINED_GLASS_PANE(true), LIGHT_GRAY_STAINED_GLASS_PANE(true),
	CYAN_STAINED_GLASS_PANE(true), PURPLE_STAINED_GLASS_PANE(true), BLUE_STAINED_GLASS_PANE(true),
	BROWN_STAINED_GLASS_PANE(true), GREEN_STAINED_GLASS_PANE(true), RED_STAINED_GLASS_PANE(true),
	BLACK_STAINED_GLASS_PANE(true),
	COAL(false), DIAMOND(false), EMERALD(false), GOLD_INGOT(false), GOLD_NUGGET(false), IRON_INGOT(false), REDSTONE(false),
	LAPIS_LAZULI(false), STICK(false), STRING(false), FEATHER(false), BOOK(false), WRITABLE_BOOK(false, 1),
	ENCHANTED_BOOK(false, 1), PAPER(false), NAME_TAG(false), MAP(false), CLOCK(false), COMPASS(false),
	EXPERIENCE_BOTTLE(false), ARROW(false), APPLE(false), BREAD(false), GOLDEN_APPLE(false), ENDER_PEARL(false, 16),
	SNOWBALL(false, 16), EGG(false, 16), BUCKET(false, 16), WATER_BUCKET(false, 1), LAVA_BUCKET(false, 1),
	WOODEN_SWORD(false, 1, 59), STONE_SWORD(false, 1, 131), IRON_SWORD(false, 1, 250), DIAMOND_SWORD(false, 1, 1561),
	IRON_PICKAXE(false, 1, 250), DIAMOND_PICKAXE(false, 1, 1561), IRON_AXE(false, 1, 250), DIAMOND_AXE(false, 1, 1561),
	IRON_SHOVEL(false, 1, 250), DIAMOND_SHOVEL(false, 1, 1561), BOW(false, 1, 384), SHIELD(false, 1, 336),
	DIAMOND_HELMET(false, 1, 363), DIAMOND_CHESTPLATE(false, 1, 528), DIAMOND_LEGGINGS(false, 1, 495),
	DIAMOND_BOOTS(false, 1, 429);
	
	private final boolean block;
	private final int maxStack;
	private final short maxDurability;
	
	Material(boolean block){
		this(block, 64, 0);
	}
	
	Material(boolean block, int maxStack){
		this(block, maxStack, 0);
	}
	
	Material(boolean block, int maxStack, int maxDurability){
		this.block = block;
		this.maxStack = maxStack;
		this.maxDurability = (short)maxDurability;
	}
	
	public boolean isAir(){
		return this == AIR;
	}
	
	public boolean isLegacy(){
		return false;
	}
	
	public int getMaxStackSize(){
		return maxStack;
	}
	
	public short getMaxDurability(){
		return maxDurability;
	}
	
	/**
	 * Any name outside the constants above gives null here, though Bukkit's Material has many
	 * more.
	 */
	public static Material getMaterial(String name){
		for(Material m : values()){
			if(m.name().equals(name)){
				return m;
			}
		}
		return null;
	}
	
	public static Material matchMaterial(String name){
		// A null name gives null in this stub; Bukkit throws IllegalArgumentException.
		if(name == null){
			return null;
		}
		String s = name.toUpperCase(Locale.ROOT);
		// Strips the prefix after upper-casing, so "MINECRAFT:stone" gives STONE here; Bukkit
		// strips only a lower-case "minecraft:" prefix.
		if(s.startsWith("MINECRAFT:")){
			s = s.substring(10);
		}
		return getMaterial(s.replaceAll("\\s+", "_").replaceAll("\\W", ""));
	}
}

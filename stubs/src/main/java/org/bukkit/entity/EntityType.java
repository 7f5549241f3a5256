// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.entity;

public enum EntityType{
	/**
	 * Holds only some of Bukkit's entity types.
	 */
	PLAYER, VILLAGER, ZOMBIE, SKELETON, CREEPER, COW, PIG, SHEEP, CHICKEN, WOLF, IRON_GOLEM, WITCH, ARMOR_STAND
}

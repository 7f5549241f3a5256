// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

public enum DyeColor{
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event.inventory;

public enum DragType{
	SINGLE, EVEN
}

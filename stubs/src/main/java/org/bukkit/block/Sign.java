// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.block;

public interface Sign extends BlockState{
	
	String getLine(int index);
	
	void setLine(int index, String line);
}

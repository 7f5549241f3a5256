// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.permissions;

public interface ServerOperator{
	boolean isOp();
	
	void setOp(boolean value);
}

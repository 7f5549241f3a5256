// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask{
	int getTaskId();
	Plugin getOwner();
	boolean isSync();
	boolean isCancelled();
	void cancel();
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.scheduler;

public interface BukkitTask{
	int getTaskId();
	boolean isCancelled();
	void cancel();
}

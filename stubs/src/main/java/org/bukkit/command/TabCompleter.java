// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter{
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}

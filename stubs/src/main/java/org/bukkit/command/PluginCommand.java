// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command{
	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;
	
	/** Built by the stand-in server from plugin.yml. */
	public PluginCommand(String name, Plugin owner){
		super(name);
		this.owningPlugin = owner;
		this.executor = owner;
	}
	
	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args){
		if(!owningPlugin.isEnabled() || !testPermission(sender)){
			return true;
		}
		boolean success = executor.onCommand(sender, this, commandLabel, args);
		if(!success && !usageMessage.isEmpty()){
			for(String line : usageMessage.replace("<command>", commandLabel).split("\n")){
				sender.sendMessage(line);
			}
		}
		return success;
	}
	
	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args){
		List<String> result = completer != null ? completer.onTabComplete(sender, this, alias, args) : null;
		return result != null ? result : super.tabComplete(sender, alias, args);
	}
	
	public void setExecutor(CommandExecutor executor){
		this.executor = executor == null ? owningPlugin : executor;
	}
	
	public CommandExecutor getExecutor(){ return executor; }
	public void setTabCompleter(TabCompleter completer){ this.completer = completer; }
	public TabCompleter getTabCompleter(){ return completer; }
	public Plugin getPlugin(){ return owningPlugin; }
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command{
	private final Plugin owningPlugin;
	
	/** Built by the stand-in server from plugin.yml. */
	public PluginCommand(String name, Plugin owner){
		super(name);
		this.owningPlugin = owner;
	}
	
	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args){
		// A disabled plugin returns true here; Bukkit throws CommandException.
		if(!owningPlugin.isEnabled() || !testPermission(sender)){
			return true;
		}
		boolean success = owningPlugin.onCommand(sender, this, commandLabel, args);
		if(!success && !usageMessage.isEmpty()){
			for(String line : usageMessage.replace("<command>", commandLabel).split("\n")){
				sender.sendMessage(line);
			}
		}
		return success;
	}
	
	public Plugin getPlugin(){ return owningPlugin; }
}

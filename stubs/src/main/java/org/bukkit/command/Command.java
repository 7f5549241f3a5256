// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public abstract class Command{
	private String name;
	private String label;
	private List<String> aliases;
	private CommandMap commandMap;
	protected String description;
	protected String usageMessage;
	private String permission;
	private String permissionMessage;
	
	protected Command(String name){
		this(name, "", "/" + name, new ArrayList<String>());
	}
	
	/**
	 * A null description or usage stays null here; Bukkit stores "" and "/" plus the name.
	 */
	protected Command(String name, String description, String usageMessage, List<String> aliases){
		this.name = name;
		this.label = name;
		this.description = description;
		this.usageMessage = usageMessage;
		this.aliases = new ArrayList<>(aliases);
	}
	
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
	
	public String getName(){ return name; }
	
	public String getPermission(){ return permission; }
	public void setPermission(String permission){ this.permission = permission; }
	
	public boolean testPermission(CommandSender target){
		if(testPermissionSilent(target)){
			return true;
		}
		if(permissionMessage == null){
			target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		}else if(!permissionMessage.isEmpty()){
			for(String line : permissionMessage.replace("<permission>", permission).split("\n")){
				target.sendMessage(line);
			}
		}
		return false;
	}
	
	public boolean testPermissionSilent(CommandSender target){
		if(permission == null || permission.isEmpty()){
			return true;
		}
		for(String p : permission.split(";")){
			if(target.hasPermission(p)){
				return true;
			}
		}
		return false;
	}
	
	public String getLabel(){ return label; }
	
	public boolean setLabel(String name){
		if(isRegistered()){
			return false;
		}
		this.label = name;
		return true;
	}
	
	public boolean register(CommandMap commandMap){
		if(this.commandMap != null && this.commandMap != commandMap){
			return false;
		}
		this.commandMap = commandMap;
		return true;
	}
	
	public boolean unregister(CommandMap commandMap){
		if(this.commandMap != null && this.commandMap != commandMap){
			return false;
		}
		// Only drops the map; Bukkit also resets the label and the active alias list.
		this.commandMap = null;
		return true;
	}
	
	public boolean isRegistered(){ return commandMap != null; }
	/**
	 * One list serves as both aliases and active aliases, so SimpleCommandMap's removals change it
	 * directly.
	 */
	public List<String> getAliases(){ return aliases; }
	public String getDescription(){ return description; }
	public String getUsage(){ return usageMessage; }
	
	public Command setAliases(List<String> aliases){
		this.aliases = new ArrayList<>(aliases);
		return this;
	}
	
	public Command setDescription(String description){
		this.description = description == null ? "" : description;
		return this;
	}
	
	public Command setUsage(String usage){
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}
	
	public Command setPermissionMessage(String permissionMessage){
		this.permissionMessage = permissionMessage;
		return this;
	}
	
	@Override
	public String toString(){
		return getClass().getName() + '(' + name + ')';
	}
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;

public class SimpleCommandMap implements CommandMap{
	protected final Map<String, Command> knownCommands = new HashMap<>();
	private final Server server;
	
	public SimpleCommandMap(Server server){
		// Starts empty; Bukkit's constructor also registers its built-in commands.
		this.server = server;
	}
	
	@Override
	public boolean register(String fallbackPrefix, Command command){
		return register(command.getName(), fallbackPrefix, command);
	}
	
	@Override
	public boolean register(String label, String fallbackPrefix, Command command){
		label = label.toLowerCase(Locale.ENGLISH).trim();
		fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
		boolean registered = register(label, command, false, fallbackPrefix);
		List<String> aliases = command.getAliases();
		for(String alias : new ArrayList<>(aliases)){
			// Aliases are lower-cased but not trimmed here; Bukkit also trims each label before
			// registering it.
			if(!register(alias.toLowerCase(Locale.ENGLISH), command, true, fallbackPrefix)){
				aliases.remove(alias);
			}
		}
		if(!registered){
			command.setLabel(fallbackPrefix + ":" + label);
		}
		command.register(this);
		return registered;
	}
	
	private synchronized boolean register(String label, Command command, boolean isAlias, String fallbackPrefix){
		knownCommands.put(fallbackPrefix + ":" + label, command);
		Command conflict = knownCommands.get(label);
		if(conflict != null && (isAlias || conflict.getLabel().equals(label))){
			return false;
		}
		if(!isAlias){
			command.setLabel(label);
		}
		knownCommands.put(label, command);
		return true;
	}
	
	@Override
	public boolean dispatch(CommandSender sender, String commandLine) throws CommandException{
		String[] split = commandLine.split(" ");
		if(split.length == 0){
			return false;
		}
		String label = split[0].toLowerCase(Locale.ENGLISH);
		Command target = getCommand(label);
		if(target == null){
			return false;
		}
		try{
			target.execute(sender, label, Arrays.copyOfRange(split, 1, split.length));
		}catch(CommandException e){
			throw e;
		}catch(Throwable e){
			throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, e);
		}
		return true;
	}
	
	@Override
	public synchronized Command getCommand(String name){
		return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
	}
	
	public Map<String, Command> getKnownCommands(){
		return knownCommands;
	}
	
	public Server getServer(){
		return server;
	}
}

package me.taldavan.core.commands;

import java.util.LinkedHashMap;
import java.util.Map;

import me.taldavan.core.configuration.CommandConfiguration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * One word of an AdvancedCommand, named by a configured Command, with the arguments below it.
 * init() runs when it is added to its parent, once base is known.
 */
public abstract class AdvancedArgument{
	
	protected AdvancedCommand						base;
	protected CommandConfiguration.Command			command;
	/**
	 * Insertion order decides which argument matches first and the order of listings.
	 */
	protected Map<String, AdvancedArgument>			arguments	= new LinkedHashMap<String, AdvancedArgument>();
	
	public AdvancedArgument(CommandConfiguration.Command command){
		this.command = command;
	}
	
	public abstract void init();
	
	/**
	 * args are the words after this argument, original all the words after the command.
	 */
	protected abstract void onArgument(CommandSender s, Command cmd, String label, String[] args, String[] original);
	
	public void addArgument(AdvancedArgument argument){
		// The child takes this argument's base. Add children inside init(), after setBase, or they
		// get null.
		argument.setBase(base);
		// An argument with the same name replaces the earlier one.
		arguments.put(argument.getName(), argument);
	}
	
	protected void setBase(AdvancedCommand base){
		this.base = base;
		// init() runs on every setBase, so adding the same argument again runs it again.
		init();
	}
	
	public CommandConfiguration.Command getCommand(){
		return command;
	}
	
	public String getName(){
		return command.getName();
	}
	
	/**
	 * True for the name or one of the aliases, in any case.
	 */
	public boolean matches(String word){
		if(command.getName().equalsIgnoreCase(word)){
			return true;
		}
		for(String alias : command.getAliases()){
			if(alias.equalsIgnoreCase(word)){
				return true;
			}
		}
		return false;
	}
	
}

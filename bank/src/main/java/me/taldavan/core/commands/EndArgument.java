package me.taldavan.core.commands;

import me.taldavan.core.configuration.CommandConfiguration;

/**
 * An argument with nothing below it: it runs with every word after it.
 */
public abstract class EndArgument extends AdvancedArgument{
	
	public EndArgument(CommandConfiguration.Command command){
		super(command);
	}
	
	/**
	 * Nothing to set up here, since no argument sits below this one.
	 */
	@Override
	public void init(){
	}
	
}

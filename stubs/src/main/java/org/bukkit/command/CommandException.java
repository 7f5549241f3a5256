// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.command;

public class CommandException extends RuntimeException{
	public CommandException(String message, Throwable cause){
		super(message, cause);
	}
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception{
	public InvalidDescriptionException(Throwable cause, String message){
		super(message, cause);
	}
}

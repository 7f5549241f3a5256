// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception{
	public InvalidConfigurationException(String msg){
		super(msg);
	}
	
	public InvalidConfigurationException(Throwable cause){
		super(cause);
	}
}

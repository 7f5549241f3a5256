// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class PluginLogger extends Logger{
	private final String prefix;
	
	public PluginLogger(Plugin context){
		super(context.getClass().getCanonicalName(), null);
		this.prefix = "[" + context.getDescription().getName() + "] ";
		setParent(Bukkit.getServer().getLogger());
	}
	
	@Override
	public void log(LogRecord logRecord){
		logRecord.setMessage(prefix + logRecord.getMessage());
		super.log(logRecord);
	}
}

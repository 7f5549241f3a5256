package me.taldavan.bank;

import java.util.logging.Level;

/**
 * Console logging through the plugin's logger. debug lines appear only when DEBUG is on.
 */
public class BankLog{
	
	/**
	 * print, info and error do not add this. Callers put it in chat messages themselves, as
	 * ItemConfiguration.check does.
	 */
	public static String getPrefix(){
		return "[Bank] ";
	}
	
	public static void print(String message){
		BankPlugin.getInstance().getLogger().log(Level.INFO, message);
	}
	
	public static void info(String message){
		BankPlugin.getInstance().getLogger().log(Level.INFO, message);
	}
	
	/**
	 * DEBUG is read on every call, so the configuration must be loaded before the first debug
	 * line.
	 */
	public static void debug(String message){
		if(BankPluginConfiguration.DEBUG.get()){
			BankPlugin.getInstance().getLogger().log(Level.INFO, "[Debug] " + message);
		}
	}
	
	public static void error(String message){
		BankPlugin.getInstance().getLogger().log(Level.SEVERE, message);
	}
	
}

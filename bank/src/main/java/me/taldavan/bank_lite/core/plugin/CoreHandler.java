package me.taldavan.bank_lite.core.plugin;

/**
 * The lifecycle a plugin's main class hands its onLoad, onEnable and onDisable to.
 */
public abstract class CoreHandler{
	
	/**
	 * Runs from the plugin's onLoad, before onEnable.
	 */
	public abstract void onLoad();
	
	public abstract void onEnable();
	
	public abstract void onDisable();
	
}

package me.taldavan.core.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * The Vault economy the server offers in its services.
 */
public class Eco{
	
	private static Eco eco = new Eco();
	
	public static Eco getInstance(){
		return eco;
	}
	
	private Eco(){}
	
	/**
	 * Looked up on every call, so an economy registered late is found; null when there is none.
	 */
	public Economy getEconomy(){
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
		// The registration of highest priority, as ServicesManager hands it out.
		return rsp == null ? null : rsp.getProvider();
	}
	
}

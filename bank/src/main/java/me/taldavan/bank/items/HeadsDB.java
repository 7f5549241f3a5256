/*
 * Keeps one HeadDatabaseAPI in an eagerly created singleton, so callers fetch head items by name
 * through getHead.
 */
package me.taldavan.bank.items;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.inventory.ItemStack;

public class HeadsDB{
	
	private static HeadDatabaseAPI api;
	
	private static HeadsDB heads = new HeadsDB();
	
	public static HeadsDB getInstance(){
		return heads;
	}
	
	private HeadsDB(){
		api = new HeadDatabaseAPI();
	}
	
	public ItemStack getHead(String name){
		return api.getItemHead(name);
	}
	
}

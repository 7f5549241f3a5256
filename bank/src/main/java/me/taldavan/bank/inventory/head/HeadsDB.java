/*
 * Creates one shared HeadDatabaseAPI when the class loads, and every head lookup by name goes
 * through it.
 */
package me.taldavan.bank.inventory.head;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.inventory.ItemStack;

public class HeadsDB{
	
	private static HeadDatabaseAPI	api;
	
	private static HeadsDB			heads	= new HeadsDB();
	
	public static HeadsDB getInstance(){
		return heads;
	}
	
	private HeadsDB(){
		HeadsDB.api = new HeadDatabaseAPI();
	}
	
	public ItemStack getHead(String name){
		return HeadsDB.api.getItemHead(name);
	}
	
}

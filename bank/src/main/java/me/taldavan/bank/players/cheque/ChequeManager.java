/*
 * One shared instance registers itself as a Bukkit event listener for player interactions when
 * enabled, and can test whether an item stack counts as a cheque book.
 */
package me.taldavan.bank.players.cheque;

import me.taldavan.bank.BankPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ChequeManager implements Listener{
	
	private static ChequeManager manager = new ChequeManager();
	
	public static ChequeManager getInstance(){
		return manager;
	}
	
	private ChequeManager(){}
	
	public void enable(){
		Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		
	}
	
	/**
	 * Only the material is checked, so any stack of BOOK counts whatever its amount or other data;
	 * null gives false.
	 */
	public boolean isChequeBook(ItemStack stack){
		if(stack == null || stack.getType() != Material.BOOK){
			return false;
		}
		return true;
	}
}

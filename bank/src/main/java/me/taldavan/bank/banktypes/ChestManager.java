package me.taldavan.bank.banktypes;

import java.util.ArrayList;
import java.util.List;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Singleton listener that keeps the bank chest list and each player's pending one-punch "add" or
 * "remove" mode.
 */
public class ChestManager implements Listener{
	/**
	 * Set on the first getInstance call.
	 */
	private static ChestManager					manager;
	
	/**
	 * Field initializers run before this body, so config and the lists already exist when load()
	 * runs.
	 */
	private ChestManager(){
		load();
		Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
	}
	
	/**
	 * Created lazily and not synchronized, so the first call should come from the main thread.
	 */
	public static ChestManager getInstance(){
		if(manager != null){
			return manager;
		}
		return manager = new ChestManager();
	}
	
	/**
	 * Chest locations as "world,x,y,z".
	 */
	private List<String>						chests			= new ArrayList<String>();
	private Configuration						config			= new Configuration(BankPlugin.getInstance(), "chests.yml");
	/**
	 * Player UUID strings waiting to set or unset the next chest they punch; each entry is used
	 * once.
	 */
	private List<String>						add				= new ArrayList<String>();
	private List<String>						remove			= new ArrayList<String>();
	
	private void load(){
		config.reloadConfig();
		// Without a "List" key the chest list starts empty.
		if(config.getConfig().isSet("List")){
			chests.addAll(config.getConfig().getStringList("List"));
		}
	}
	
	public void save(){
		// The whole list replaces the stored one; chests set or unset by punching stay in memory
		// only until this runs.
		config.getConfig().set("List", chests);
		config.saveConfig();
	}
	
	/**
	 * Punching a chest in add or remove mode sets or unsets it; right-clicking a bank chest opens
	 * the bank instead of the chest.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		Block block = event.getClickedBlock();
		if(block == null || block.getType() != Material.CHEST){
			return;
		}
		Player player = event.getPlayer();
		if(event.getAction() == Action.LEFT_CLICK_BLOCK){
			// Add mode is checked first, so a player with both modes pending uses up the add entry
			// on that punch.
			if(hasAdd(player)){
				event.setCancelled(true);
				// The isChest check keeps each location in the list once; the add entry is used up
				// even when the chest was already a bank.
				if(!isChest(block)){
					chests.add(toString(block));
				}
				// ArrayList.remove(Object) drops one matching entry.
				add.remove(player.getUniqueId().toString());
				player.sendMessage(ChatColor.GREEN + "[Bank] Chest added");
			}else if(hasRemove(player) && isChest(block)){
				// Remove mode acts only on a registered chest; punching any other chest leaves the
				// mode pending and lets the punch through.
				event.setCancelled(true);
				chests.remove(toString(block));
				remove.remove(player.getUniqueId().toString());
				player.sendMessage(ChatColor.GREEN + "[Bank] Chest removed");
			}
		}else if(event.getAction() == Action.RIGHT_CLICK_BLOCK && isChest(block)){
			// Cancelled for every bank chest, even when the player lacks permission and nothing
			// opens.
			event.setCancelled(true);
			if(!player.hasPermission("bank.open.chest")){ return; }
			// The bank that opens is the clicking player's own.
			CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
			BankInfo bi = pl.getInfo(BankInfo.class);
			bi.openChoose(player, true);
		}
	}
	
	public boolean isChest(Block block){
		return chests.contains(toString(block));
	}
	
	private String toString(Block block){
		// Example: a block at 10, 64, -3 in world "world" gives "world,10,64,-3". A stored entry
		// matches only while the world keeps that name.
		return block.getWorld().getName() + "," + block.getX() + "," + block.getY() + "," + block.getZ();
	}
	
	public void add(Player player){
		// No duplicate check here; the commands call hasAdd first.
		add.add(player.getUniqueId().toString());
	}
	public void remove(Player player){
		remove.add(player.getUniqueId().toString());
	}
	
	public boolean hasAdd(Player player){
		return add.contains(player.getUniqueId().toString());
	}
	
	public boolean hasRemove(Player player){
		return remove.contains(player.getUniqueId().toString());
	}
	
	/**
	 * Quit and kick both clear pending modes so they do not survive a rejoin.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		// Each list drops one entry per event.
		remove.remove(event.getPlayer().getUniqueId().toString());
		add.remove(event.getPlayer().getUniqueId().toString());
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event){
		remove.remove(event.getPlayer().getUniqueId().toString());
		add.remove(event.getPlayer().getUniqueId().toString());
	}
}

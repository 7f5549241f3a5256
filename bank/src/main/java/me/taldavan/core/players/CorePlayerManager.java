package me.taldavan.core.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.taldavan.bank.players.inventory.BankOpenInventory;
import me.taldavan.core.players.info.CorePlayersInfo;
import me.taldavan.core.players.listener.CorePlayersListener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Holds a CorePlayers for every online player, drives the listeners on join and quit, and hands
 * clicks, drags and closes in a player's open menu to that menu.
 */
public class CorePlayerManager implements Listener{
	
	/**
	 * One manager, made when the class loads. Bukkit delivers the events below only once it is
	 * registered as a listener.
	 */
	private static CorePlayerManager manager = new CorePlayerManager();
	
	public static CorePlayerManager getInstance(){
		return manager;
	}
	
	/**
	 * Online players by uuid string.
	 */
	private Map<String, CorePlayers> players = new ConcurrentHashMap<String, CorePlayers>();
	/**
	 * Copy-on-write, so a listener can be added or removed while a join or quit loops over the
	 * list.
	 */
	private List<CorePlayersListener> listeners = new CopyOnWriteArrayList<CorePlayersListener>();
	
	private CorePlayerManager(){}
	
	public void addListener(CorePlayersListener listener){
		listeners.add(listener);
	}
	
	/**
	 * Saves and removes every online player through that listener before it is dropped.
	 */
	public void removeListener(CorePlayersListener listener){
		// Runs only for players online now. Players who join later never reach this listener.
		for(CorePlayers pl : players.values()){
			listener.saveCorePlayers(pl);
			listener.removeCorePlayers(pl);
		}
		listeners.remove(listener);
	}
	
	public CorePlayers getPlayer(Player player){
		// Null for a player who is not online or whose join has not run yet.
		return players.get(player.getUniqueId().toString());
	}
	
	public CorePlayers getPlayer(String uuid){
		return players.get(uuid);
	}
	
	public Map<String, CorePlayers> getPlayers(){
		return players;
	}
	
	/**
	 * The info of that class of every online player that has one.
	 */
	public <T extends CorePlayersInfo> List<T> getInfo(Class<T> c){
		List<T> list = new ArrayList<T>();
		for(CorePlayers pl : players.values()){
			T info = pl.getInfo(c);
			if(info != null){
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * Builds the player's CorePlayers: every listener adds its infos, the infos load, then every
	 * listener loads.
	 */
	public CorePlayers addPlayer(Player player){
		CorePlayers pl = new CorePlayers(player);
		// Put in the map before any listener runs, so listeners and infos can already find the
		// player.
		players.put(pl.getUUIDString(), pl);
		for(CorePlayersListener listener : listeners){
			listener.addCorePlayers(pl);
		}
		// Infos load only after every listener has added its own, so one info's load can find
		// another.
		pl.load();
		for(CorePlayersListener listener : listeners){
			listener.loadCorePlayers(pl);
		}
		return pl;
	}
	
	public void removePlayer(Player player){
		CorePlayers pl = getPlayer(player);
		// A player never added, e.g. one who quit before the join ran, is skipped.
		if(pl == null){
			return;
		}
		for(CorePlayersListener listener : listeners){
			listener.saveCorePlayers(pl);
			listener.removeCorePlayers(pl);
		}
		// Removed last, so save and remove still find the player in the map.
		players.remove(pl.getUUIDString());
	}
	
	/**
	 * LOWEST, so the player is loaded before other join handlers run.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerJoin(PlayerJoinEvent event){
		addPlayer(event.getPlayer());
	}
	
	/**
	 * MONITOR, so every other quit handler still finds the player.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent event){
		removePlayer(event.getPlayer());
	}
	
	/**
	 * The player's menu, when the view's top inventory is the one that menu opened; else null.
	 */
	private BankOpenInventory getMenu(CorePlayers pl, InventoryView view){
		if(pl == null || pl.getOpenInventory() == null){
			return null;
		}
		// Compared by identity, so another window, even of the same kind, does not count as the
		// menu.
		if(pl.getOpenTopInventory() != view.getTopInventory()){
			return null;
		}
		return pl.getOpenInventory();
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		if(!(event.getWhoClicked() instanceof Player)){
			return;
		}
		Player player = (Player)event.getWhoClicked();
		CorePlayers pl = getPlayer(player);
		BankOpenInventory menu = getMenu(pl, event.getView());
		if(menu == null){
			return;
		}
		// A click outside the window has no inventory
		if(event.getClickedInventory() == null){
			event.setCancelled(true);
			return;
		}
		menu.parseClick(pl, player, event.getClickedInventory(), event.getView().getTopInventory(), event);
	}
	
	@EventHandler
	public void onInventoryDrag(InventoryDragEvent event){
		if(!(event.getWhoClicked() instanceof Player)){
			return;
		}
		Player player = (Player)event.getWhoClicked();
		CorePlayers pl = getPlayer(player);
		BankOpenInventory menu = getMenu(pl, event.getView());
		if(menu == null){
			return;
		}
		// The drag counts as in the menu when any of its slots is in the top inventory
		Inventory top = event.getView().getTopInventory();
		// The drag is on the bottom inventory unless a top slot is found below.
		Inventory dragged = event.getView().getBottomInventory();
		// Raw slots number the top inventory first. With a 27-slot chest, slots 0 to 26 are the
		// chest and 27 onward are the player's own.
		for(int slot : event.getRawSlots()){
			if(slot < top.getSize()){
				dragged = top;
				break;
			}
		}
		menu.parseInventoryDrag(pl, player, dragged, top, event);
	}
	
	/**
	 * MONITOR, so handlers that run earlier still see the menu as open.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onInventoryClose(InventoryCloseEvent event){
		if(!(event.getPlayer() instanceof Player)){
			return;
		}
		Player player = (Player)event.getPlayer();
		CorePlayers pl = getPlayer(player);
		if(getMenu(pl, event.getView()) == null){
			return;
		}
		// Clears the menu and then runs its onClose.
		pl.closeInventory(player);
	}
	
}

package me.taldavan.core.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.taldavan.bank.players.inventory.BankOpenInventory;
import me.taldavan.core.players.info.CorePlayersInfo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * One player, online or loaded offline: who it is, the infos the plugin attached to it and the
 * menu currently shown.
 */
public class CorePlayers{
	protected Player		   player;
	protected String		   uuid;
	protected String		   name;
	
	protected BankOpenInventory inv;
	/**
	 * The top inventory inv opened, so a click or close in another view is not taken for it.
	 */
	protected Inventory		   top;
	
	protected long joined;
	
	/**
	 * Keyed by the info's class, in the order the infos were added; load() runs them in that order.
	 */
	protected Map<Class<?>, CorePlayersInfo> infos = Collections.synchronizedMap(new LinkedHashMap<Class<?>, CorePlayersInfo>());
	
	/**
	 * Takes a uuid or, when the text is no uuid, a name; the other one is looked up.
	 */
	public CorePlayers(String uuid){
		// Kept as given until the parse below shows the text is a name.
		this.uuid = uuid;
		try{
			// UUID.fromString throws IllegalArgumentException on text that is no uuid, which sends
			// it to the name branch.
			this.name = Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
		}catch(IllegalArgumentException e){
			this.name = uuid;
			this.uuid = Bukkit.getOfflinePlayer(uuid).getUniqueId().toString();
		}
		// joined is the time this object was made, in milliseconds.
		joined = System.currentTimeMillis();
	}
	
	public CorePlayers(Player player){
		this.player = player;
		this.uuid = player.getUniqueId().toString();
		this.name = player.getName();
		joined = System.currentTimeMillis();
	}
	
	public CorePlayers(String uuid, String name){
		this.uuid = uuid;
		this.name = name;
		joined = System.currentTimeMillis();
	}
	
	/**
	 * Runs load() on every info, in the order they were added.
	 */
	public void load(){
		// Loops over a copy, so an info may add another info from its load without breaking the
		// loop. The new info is not loaded here.
		for(CorePlayersInfo info : getInfos()){
			info.load();
		}
	}
	
	public void addInfo(CorePlayersInfo info){
		// Keyed by exact class, so a second info of the same class replaces the first. The
		// LinkedHashMap keeps the first one's place in the order.
		infos.put(info.getClass(), info);
	}
	
	/**
	 * The info of exactly that class, or null when none was added.
	 */
	public <T extends CorePlayersInfo> T getInfo(Class<T> c){
		// Looks up the exact class only; an info of a subclass is not found under its parent.
		return c.cast(infos.get(c));
	}
	
	private List<CorePlayersInfo> getInfos(){
		// Copying under the map's lock keeps another thread's addInfo from changing the map during
		// the copy.
		synchronized(infos){
			return new ArrayList<CorePlayersInfo>(infos.values());
		}
	}
	
	public String getUUIDString(){
		return uuid;
	}
	
	public UUID getUUID(){
		return UUID.fromString(uuid);
	}
	
	public Player getPlayer(){
		return player;
	}
	
	public String getName(){
		return name;
	}
	
	public BankOpenInventory getOpenInventory(){
		return inv;
	}
	
	/**
	 * The top inventory of the open menu, or null when no menu is open.
	 */
	public Inventory getOpenTopInventory(){
		return top;
	}
	
	/**
	 * True when the open menu is of exactly that class; a subclass does not count, so
	 * PinInventory.class is false while PinSetInventory is shown.
	 */
	public boolean hasInventoryOpen(Class<?> c){
		return inv != null && inv.getClass() == c;
	}
	
	/**
	 * Shared by all players, so a class loaded for one player is not loaded again for another.
	 */
	private static List<Class<?>> loaded = new ArrayList<Class<?>>();
	
	public void setOpenInventory(BankOpenInventory open){
		// Showing the menu that is already open does nothing.
		if(this.inv == open){
			return;
		}
		if(open == null){
			// Closes the window. CorePlayerManager.onInventoryClose then clears inv through
			// closeInventory.
			player.closeInventory();
			return;
		}
		// Each BankOpenInventory class has load() run once, the first time it is shown, unless it
		// already reports loaded().
		if(!open.loaded() && !loaded.contains(open.getClass())){
			loaded.add(open.getClass());
			open.load();
		}
		// inv is assigned only after open() returns, so this.inv still holds the previous menu
		// while the new one opens: closing the previous view forgets that menu, not this one.
		if(open.open(this, player)){
			this.inv = open;
			// Read right after open() succeeds, while the new window is the player's open one.
			this.top = player.getOpenInventory().getTopInventory();
		}
	}
	
	public void closeInventory(Player player){
		if(this.inv != null){
			// inv is cleared before onClose runs. That way a setOpenInventory call made from
			// onClose is not stopped by the same-instance check.
			BankOpenInventory oi = this.inv;
			this.inv = null;
			this.top = null;
			oi.onClose(this, player);
		}
	}
	
	public void refreshInventory(){
		if(this.inv == null){
			return;
		}
		// Redraws into the top inventory the player already has open instead of opening a new
		// window.
		this.inv.set(this, player, player.getOpenInventory().getTopInventory());
	}
	
	/**
	 * Redraws only while a menu of exactly that class is open.
	 */
	public void refreshInventory(Class<?> c){
		if(hasInventoryOpen(c)){
			refreshInventory();
		}
	}
	
}

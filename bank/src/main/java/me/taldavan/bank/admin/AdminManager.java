/*
 * Tracks which admins are viewing which player's bank and releases a viewed bank when its last
 * admin leaves. The singleton is registered for Bukkit events by enable and, through the
 * CorePlayersListener hooks, attaches an AdminInfo to each added player with the bank.admin
 * permission. open records the admin under the target's UUID in viewers. An admin is removed when
 * open is called for another target, or when an inventory close is not followed within one tick by
 * another admin menu. When a target's list becomes empty, its bank is unloaded if the player is
 * offline or its BankInfo is re-enabled if online.
 */
package me.taldavan.bank.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.admin.inventory.AdminInventory;
import me.taldavan.bank.players.PlayerGetter;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.players.listener.CorePlayersListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class AdminManager extends CorePlayersListener implements Listener{
	
	/**
	 * Created eagerly; enable must still be called before inventory close events arrive.
	 */
	private static AdminManager manager = new AdminManager();
	
	public static AdminManager getInstance(){
		return manager;
	}
	
	private AdminManager(){}
	
	public void enable(){
		Bukkit.getPluginManager().registerEvents(this, BankPlugin.getInstance());
	}
	
	@Override
	public void addCorePlayers(CorePlayers pl){
		if(pl.getPlayer().hasPermission("bank.admin")){
			pl.addInfo(new AdminInfo(pl));
		}
	}
	
	@Override
	public void loadCorePlayers(CorePlayers pl){}
	
	@Override
	public void saveCorePlayers(CorePlayers pl){}
	
	@Override
	public void removeCorePlayers(CorePlayers pl){}
	
	// Opened player's UUID -> UUIDs of the admins viewing them
	protected Map<String, List<String>> viewers = new HashMap<>();
	
	/**
	 * Leaves any bank the admin was viewing before pointing it at target, so an admin is listed
	 * under at most one target. The admin must already hold an AdminInfo, for example through
	 * getAdminAlways.
	 */
	public void open(CorePlayers admin, CorePlayers target){
		close(admin);
		AdminInfo ai = admin.getInfo(AdminInfo.class);
		ai.setOpened(target);
		List<String> list = viewers.computeIfAbsent(target.getUUIDString(), k -> new ArrayList<>());
		list.add(admin.getUUIDString());
	}
	
	/**
	 * Removes the admin from the viewer list only; the admin's opened value is left unchanged. An
	 * emptied list stays in the map, and getOpened and isOpened treat it as having no viewers.
	 */
	private void close(CorePlayers admin){
		AdminInfo ai = admin.getInfo(AdminInfo.class);
		if(ai == null){
			return;
		}
		if(ai.getOpened() == null){
			return;
		}
		List<String> list = viewers.get(ai.getOpened().getUUIDString());
		if(list != null){
			list.remove(admin.getUUIDString());
			if(list.size() == 0){
				// The last viewer is gone. When PlayerGetter finds no player, the target is
				// unloaded as an offline player; otherwise its BankInfo is re-enabled.
				Player player = PlayerGetter.getPlayer(ai.getOpened().getUUIDString(), ai.getOpened().getName());
				if(player == null){
					PlayerManager.getInstance().unloadOfflinePlayers(ai.getOpened());
				}else{
					CorePlayerManager.getInstance().getPlayer(player).getInfo(BankInfo.class).enable();
				}
			}
		}
	}
	
	/**
	 * The bank that admins already have open for this uuid, so another admin shares the same one;
	 * null when no admin has it open.
	 */
	public CorePlayers getOpened(String uuid){
		List<String> list = viewers.get(uuid);
		if(list == null || list.isEmpty()){
			return null;
		}
		// Only the first listed admin is consulted; the result is null when that admin is not
		// loaded in CorePlayerManager.
		CorePlayers pl = CorePlayerManager.getInstance().getPlayer(list.get(0));
		return pl == null ? null : pl.getInfo(AdminInfo.class).getOpened();
	}
	
	/**
	 * Adds an AdminInfo on demand for players who did not get one in addCorePlayers, such as those
	 * lacking bank.admin at that time.
	 */
	public AdminInfo getAdminAlways(Player player){
		CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
		AdminInfo info = pl.getInfo(AdminInfo.class);
		if(info == null){
			info = new AdminInfo(pl);
			pl.addInfo(info);
		}
		return info;
	}
	
	private boolean hasAdminInventoryOpen(CorePlayers pl){
		return pl.getOpenInventory() != null && pl.getOpenInventory() instanceof AdminInventory;
	}
	
	/**
	 * True only when a listed admin, found and still pointing at this uuid, currently has an admin
	 * menu open; listed admins who are not loaded or have no AdminInfo are skipped.
	 */
	public boolean isOpened(String uuid){
		if(viewers.size() == 0){
			return false;
		}
		List<String> list = viewers.get(uuid);
		if(list == null){
			return false;
		}
		for(String s : list){
			CorePlayers pl = CorePlayerManager.getInstance().getPlayer(s);
			if(pl == null){
				continue;
			}
			AdminInfo info = pl.getInfo(AdminInfo.class);
			if(info == null){
				continue;
			}
			if(info.getOpened() == null){
				continue;
			}
			if(info.getOpened().getUUIDString().equals(uuid) && hasAdminInventoryOpen(pl)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns early for non-players, players with no AdminInfo or no opened bank, and when the
	 * tracked open inventory is not an admin menu.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onInventoryClose(InventoryCloseEvent event){
		if(!(event.getPlayer() instanceof Player)){
			return;
		}
		Player player = (Player)event.getPlayer();
		final CorePlayers pl = CorePlayerManager.getInstance().getPlayer(player);
		if(pl == null){
			return;
		}
		AdminInfo ai = pl.getInfo(AdminInfo.class);
		if(ai == null){
			return;
		}
		if(ai.getOpened() == null){
			return;
		}
		if(!hasAdminInventoryOpen(pl)){
			return;
		}
		// Wait a tick so switching between admin inventories does not count as closing
		Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), () -> {
			// If another admin menu is open after the tick, the admin stays a viewer; otherwise
			// close removes them from the list.
			if(!hasAdminInventoryOpen(pl)){
				close(pl);
			}
		}, 1l);
	}
	
}

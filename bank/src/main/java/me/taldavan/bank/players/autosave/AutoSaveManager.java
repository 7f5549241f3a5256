/*
 * Runs PlayerManager.savePlayers on the server thread on a repeating schedule, through one shared
 * instance; enable starts the task and keeps its id, and disable cancels that id and resets it.
 */
package me.taldavan.bank.players.autosave;

import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.players.PlayerManager;

import org.bukkit.Bukkit;

public class AutoSaveManager{
	
	private static AutoSaveManager manager = new AutoSaveManager();
	
	public static AutoSaveManager getInstance(){
		return manager;
	}
	
	private AutoSaveManager(){}
	
	private int task_id = -1;
	
	public void disable(){
		Bukkit.getScheduler().cancelTask(task_id);
		task_id = -1;
	}
	public void enable(){
		// The setting is in seconds and Bukkit counts 20 ticks per second, so 300 becomes 6000
		// ticks, used as both the first delay and the period.
		int ticks = BankPluginConfiguration.AUTOSAVE_TIME.get() * 20;
		task_id = Bukkit.getScheduler().scheduleSyncRepeatingTask(BankPlugin.getInstance(), () -> {
			PlayerManager.getInstance().savePlayers();
		}, ticks, ticks);
	}
}

package me.taldavan.core.players.listener;

import me.taldavan.core.players.CorePlayers;

/**
 * Told by CorePlayerManager when a player joins (add, then load) and quits (save, then remove).
 */
public abstract class CorePlayersListener{
	
	/**
	 * Runs before any info loads; loadCorePlayers runs after all infos have loaded.
	 */
	public abstract void addCorePlayers(CorePlayers players);
	
	public abstract void loadCorePlayers(CorePlayers players);
	
	public abstract void saveCorePlayers(CorePlayers players);
	
	public abstract void removeCorePlayers(CorePlayers players);
	
}

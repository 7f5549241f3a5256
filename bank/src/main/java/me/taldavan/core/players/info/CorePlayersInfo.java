package me.taldavan.core.players.info;

import me.taldavan.core.players.CorePlayers;

/**
 * One part of a player's state, attached with CorePlayers.addInfo and found again with getInfo.
 */
public abstract class CorePlayersInfo{
	protected CorePlayers pl;
	
	/**
	 * pl is the player this info belongs to.
	 */
	public CorePlayersInfo(CorePlayers pl){
		this.pl = pl;
	}
	
	public abstract void load();
	
	public abstract void save();
	
}

// Stand-in for the Bukkit server: a player known by id and name who may be offline.
package org.bukkit.stub;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class StubOfflinePlayer implements OfflinePlayer{
	private final StubServer server;
	private final UUID uuid;
	private final String name;
	
	public StubOfflinePlayer(StubServer server, UUID uuid, String name){
		this.server = server;
		this.uuid = uuid;
		this.name = name;
	}
	
	@Override
	public String getName(){ return name; }
	@Override
	public UUID getUniqueId(){ return uuid; }
	@Override
	public Player getPlayer(){ return server.getPlayer(uuid); }
	@Override
	public boolean isOp(){ return server.isOp(uuid); }
	@Override
	public void setOp(boolean value){ server.setOp(uuid, value); }
	
	@Override
	public boolean equals(Object o){
		return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer)o).getUniqueId());
	}
	
	@Override
	public int hashCode(){
		return uuid.hashCode();
	}
}

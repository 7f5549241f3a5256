// Stand-in for the Bukkit server: an entity with a place in a world (NPC bodies, and the base of players).
package org.bukkit.stub;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StubEntity implements Entity{
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	private final int entityId = NEXT_ID.getAndIncrement();
	private final UUID uuid;
	private final EntityType type;
	protected String name;
	protected Location location;
	protected boolean valid = true;
	
	public StubEntity(UUID uuid, EntityType type, String name, Location location){
		this.uuid = uuid;
		this.type = type;
		this.name = name;
		this.location = location.clone();
	}
	
	@Override
	public int getEntityId(){ return entityId; }
	@Override
	public UUID getUniqueId(){ return uuid; }
	@Override
	public EntityType getType(){ return type; }
	@Override
	public Location getLocation(){ return location.clone(); }
	@Override
	public World getWorld(){ return location.getWorld(); }
	@Override
	public boolean isValid(){ return valid; }
	@Override
	public void remove(){ valid = false; }
	@Override
	public String getName(){ return name; }
	@Override
	public Server getServer(){ return Bukkit.getServer(); }
	@Override
	public void sendMessage(String message){ }
	@Override
	public boolean isOp(){ return false; }
	@Override
	public void setOp(boolean value){ }
	/**
	 * Always false here, even for permissions that default to true, which a real entity would be
	 * granted.
	 */
	@Override
	public boolean hasPermission(String name){ return false; }
	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions(){ return Collections.emptySet(); }
	
	@Override
	public void sendMessage(String[] messages){
		for(String m : messages){
			sendMessage(m);
		}
	}
	
	@Override
	public boolean teleport(Location location){
		this.location = location.clone();
		return true;
	}
}

// Stand-in for a Citizens NPC: an id, a name, traits and, while spawned, an entity.
package org.bukkit.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StubNPC implements NPC{
	private final StubNPCRegistry registry;
	private final int id;
	private final UUID uuid = UUID.randomUUID();
	private final EntityType type;
	private String name;
	private StubEntity entity;
	private boolean isProtected = true;
	private final Map<Class<? extends Trait>, Trait> traits = new LinkedHashMap<>();
	
	public StubNPC(StubNPCRegistry registry, int id, EntityType type, String name){
		this.registry = registry;
		this.id = id;
		this.type = type;
		this.name = name;
	}
	
	@Override
	public int getId(){ return id; }
	@Override
	public UUID getUniqueId(){ return uuid; }
	/**
	 * Colour codes are kept here, whereas in Citizens getName strips them and only getFullName
	 * keeps them.
	 */
	@Override
	public String getName(){ return name; }
	@Override
	public String getFullName(){ return name; }
	@Override
	public Entity getEntity(){ return entity; }
	@Override
	public void setProtected(boolean isProtected){ this.isProtected = isProtected; }
	
	@Override
	public boolean spawn(Location location){
		if(entity != null){
			return false;
		}
		entity = new StubEntity(uuid, type, name, location);
		return true;
	}
	
	@Override
	public boolean despawn(){
		if(entity == null){
			return false;
		}
		entity.remove();
		entity = null;
		return true;
	}
	
	@Override
	public void destroy(){
		despawn();
		registry.deregister(this);
	}
	
	@Override
	public <T extends Trait> T getTrait(Class<T> trait){
		return getOrAddTrait(trait);
	}
	
	@Override
	public <T extends Trait> T getOrAddTrait(Class<T> trait){
		if(!traits.containsKey(trait)){
			addTrait(trait);
		}
		return trait.cast(traits.get(trait));
	}
	
	@Override
	public void addTrait(Class<? extends Trait> trait){
		try{
			addTrait(trait.getDeclaredConstructor().newInstance());
		}catch(ReflectiveOperationException e){
			throw new IllegalArgumentException(e);
		}
	}
	
	@Override
	public void addTrait(Trait trait){
		trait.linkToNPC(this);
		traits.put(trait.getClass(), trait);
	}
}

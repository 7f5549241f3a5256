// Stand-in for the Citizens NPC registry: NPCs numbered from 0 in order of creation.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StubNPCRegistry implements NPCRegistry{
	private final List<NPC> npcs = new ArrayList<>();
	private int nextId = 0;
	
	@Override
	public synchronized NPC createNPC(EntityType type, String name){
		NPC npc = new StubNPC(this, nextId++, type, name);
		npcs.add(npc);
		return npc;
	}
	
	@Override
	public synchronized NPC getById(int id){
		for(NPC npc : npcs){
			if(npc.getId() == id){
				return npc;
			}
		}
		return null;
	}
	
	@Override
	public synchronized NPC getNPC(Entity entity){
		for(NPC npc : npcs){
			if(npc.getEntity() != null && npc.getEntity() == entity){
				return npc;
			}
		}
		return null;
	}
	
	@Override
	public boolean isNPC(Entity entity){ return getNPC(entity) != null; }
	/**
	 * This only drops the NPC from the list, whereas Citizens also despawns it.
	 */
	@Override
	public synchronized void deregister(NPC npc){ npcs.remove(npc); }
	@Override
	public synchronized Iterator<NPC> iterator(){ return new ArrayList<>(npcs).iterator(); }
}

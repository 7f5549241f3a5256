// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface NPCRegistry extends Iterable<NPC>{
	NPC createNPC(EntityType type, String name);
	NPC getById(int id);
	NPC getNPC(Entity entity);
	boolean isNPC(Entity entity);
	void deregister(NPC npc);
}

// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface NPC{
	int getId();
	UUID getUniqueId();
	String getName();
	String getFullName();
	boolean spawn(Location location);
	boolean despawn();
	void destroy();
	Entity getEntity();
	<T extends Trait> T getTrait(Class<T> trait);
	<T extends Trait> T getOrAddTrait(Class<T> trait);
	void addTrait(Class<? extends Trait> trait);
	void addTrait(Trait trait);
	void setProtected(boolean isProtected);
}

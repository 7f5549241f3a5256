// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

public abstract class Trait{
	private final String name;
	protected NPC npc;
	
	protected Trait(String name){
		this.name = name;
	}
	
	public final String getName(){
		return name;
	}
	
	public final NPC getNPC(){
		return npc;
	}
	
	public void linkToNPC(NPC npc){
		this.npc = npc;
	}
}

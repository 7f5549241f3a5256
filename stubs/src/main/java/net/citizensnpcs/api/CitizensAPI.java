// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI{
	private static NPCRegistry registry;
	
	private CitizensAPI(){
	}
	
	public static NPCRegistry getNPCRegistry(){
		return registry;
	}
	
	public static boolean hasImplementation(){
		return registry != null;
	}
	
	/** Set by the stand-in "Citizens" plugin on enable, and back to null on disable. */
	public static void setImplementation(NPCRegistry implementation){
		registry = implementation;
	}
}

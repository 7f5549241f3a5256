// Stand-in for the Citizens API: only the members this plugin calls.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public abstract class NPCClickEvent extends NPCEvent implements Cancellable{
	private boolean cancelled = false;
	private final Player clicker;
	
	protected NPCClickEvent(NPC npc, Player clicker){
		super(npc);
		this.clicker = clicker;
	}
	
	public Player getClicker(){
		return clicker;
	}
	
	@Override
	public boolean isCancelled(){
		return cancelled;
	}
	
	@Override
	public void setCancelled(boolean cancel){
		this.cancelled = cancel;
	}
}

// Stand-in for the Citizens plugin: it makes the NPC registry available through CitizensAPI.
package org.bukkit.stub;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class CitizensPlugin extends JavaPlugin{
	@Override
	public void onEnable(){
		CitizensAPI.setImplementation(((StubServer)getServer()).npcs());
	}
	
	@Override
	public void onDisable(){
		CitizensAPI.setImplementation(null);
	}
}

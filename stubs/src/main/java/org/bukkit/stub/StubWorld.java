// Stand-in for the Bukkit server: a world that remembers the blocks placed in it (all else is air).
package org.bukkit.stub;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StubWorld implements World{
	private final String name;
	private final Map<String, StubBlock> blocks = new HashMap<>();
	
	public StubWorld(String name){
		this.name = name;
	}
	
	@Override
	public String getName(){ return name; }
	/**
	 * Always 0, 64, 0, unlike Bukkit, where a world's spawn can be moved.
	 */
	@Override
	public Location getSpawnLocation(){ return new Location(this, 0, 64, 0); }
	
	@Override
	public synchronized Block getBlockAt(int x, int y, int z){
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new StubBlock(this, x, y, z));
	}
	
	@Override
	public Block getBlockAt(Location location){
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}
	
	@Override
	public String toString(){
		return "StubWorld{name=" + name + "}";
	}
}

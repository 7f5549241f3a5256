// Stand-in for the Bukkit server: the state of a block.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;

public class StubBlockState implements BlockState{
	protected final StubBlock block;
	
	public StubBlockState(StubBlock block){
		this.block = block;
	}
	
	@Override
	public Material getType(){ return block.getType(); }
	@Override
	public Location getLocation(){ return block.getLocation(); }
	@Override
	public World getWorld(){ return block.getWorld(); }
	@Override
	public int getX(){ return block.getX(); }
	@Override
	public int getY(){ return block.getY(); }
	@Override
	public int getZ(){ return block.getZ(); }
	/**
	 * Always true here; Bukkit returns false if the type changed, unless forced.
	 */
	@Override
	public boolean update(){ return true; }
	@Override
	public boolean update(boolean force){ return true; }
}

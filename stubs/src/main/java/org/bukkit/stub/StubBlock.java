// Stand-in for the Bukkit server: a block with a type and, for signs and chests, a live state.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class StubBlock implements Block{
	private final StubWorld world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private StubBlockState state;
	
	public StubBlock(StubWorld world, int x, int y, int z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	@Override
	public Material getType(){ return type; }
	@Override
	public Location getLocation(){ return new Location(world, x, y, z); }
	@Override
	public World getWorld(){ return world; }
	@Override
	public int getX(){ return x; }
	@Override
	public int getY(){ return y; }
	@Override
	public int getZ(){ return z; }
	
	@Override
	public void setType(Material type){
		if(this.type != type){
			this.type = type;
			state = null;
		}
	}
	
	/** Signs and chests keep one state object, so lines and contents stay with the block. */
	@Override
	public BlockState getState(){
		// Bukkit gives a new snapshot on each call, and its changes reach the world only through
		// update(); here sign and chest states are shared and live.
		if(state == null){
			if(type == Material.OAK_SIGN || type == Material.OAK_WALL_SIGN){
				state = new StubSign(this);
			}else if(type == Material.CHEST || type == Material.TRAPPED_CHEST){
				state = new StubChest(this);
			}else{
				return new StubBlockState(this);
			}
		}
		return state;
	}
	
	@Override
	public boolean equals(Object o){
		return o instanceof StubBlock && ((StubBlock)o).world == world && ((StubBlock)o).x == x && ((StubBlock)o).y == y && ((StubBlock)o).z == z;
	}
	
	@Override
	public int hashCode(){
		return (x * 31 + y) * 31 + z;
	}
	
	@Override
	public String toString(){
		return "StubBlock{" + world.getName() + "," + x + "," + y + "," + z + "," + type + "}";
	}
}

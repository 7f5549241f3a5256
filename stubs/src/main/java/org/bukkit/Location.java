// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit;

import java.util.Objects;

public class Location implements Cloneable{
	private World world;
	private double x, y, z;
	private float yaw, pitch;
	
	public Location(World world, double x, double y, double z){
		this(world, x, y, z, 0, 0);
	}
	
	public Location(World world, double x, double y, double z, float yaw, float pitch){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}
	
	public World getWorld(){ return world; }
	public double getX(){ return x; }
	public double getY(){ return y; }
	public double getZ(){ return z; }
	public int getBlockX(){ return (int)Math.floor(x); }
	public int getBlockY(){ return (int)Math.floor(y); }
	public int getBlockZ(){ return (int)Math.floor(z); }
	
	public Location add(double x, double y, double z){
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}
	
	@Override
	public Location clone(){
		return new Location(world, x, y, z, yaw, pitch);
	}
	
	@Override
	public boolean equals(Object o){
		if(!(o instanceof Location)){
			return false;
		}
		Location l = (Location)o;
		// Uses ==, so NaN coordinates never match and 0.0 matches -0.0; Bukkit compares bit
		// patterns.
		return Objects.equals(world, l.world) && x == l.x && y == l.y && z == l.z && yaw == l.yaw && pitch == l.pitch;
	}
	
	@Override
	public int hashCode(){
		return Objects.hash(world, x, y, z, yaw, pitch);
	}
	
	@Override
	public String toString(){
		// Bukkit's string also lists pitch and yaw.
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + "}";
	}
}

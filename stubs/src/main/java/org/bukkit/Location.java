// Stand-in for the game server's API: a place in a world.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {

	private World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld(){ return world; }

	public Block getBlock(){
		return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	@Override
	public boolean equals(Object other){
		if (!(other instanceof Location)){ return false; }
		Location location = (Location) other;
		// Unlike the server's Location, pitch and yaw are neither held nor compared.
		return location.world == world && location.x == x && location.y == y && location.z == z;
	}

	@Override
	public int hashCode(){ return Objects.hash(world, x, y, z); }
}

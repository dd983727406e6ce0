// Stand-in for the game server's API: one cell of a world, with its type and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private World world;
	private int x, y, z;
	private Material type;
	private byte data;

	public Block(World world, int x, int y, int z, Material type){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.type = type;
	}

	public Material getType(){ return type; }

	/**
	 * Sets the type with no physics updates; the server's setType(Material) applies physics to the
	 * block and its neighbours.
	 */
	public void setType(Material type){ this.type = type; }

	public byte getData(){ return data; }

	public void setData(byte data){ this.data = data; }

	public int getX(){ return x; }

	public int getY(){ return y; }

	public int getZ(){ return z; }

	public Block getRelative(int dx, int dy, int dz){ return world.getBlockAt(x + dx, y + dy, z + dz); }

	public Block getRelative(BlockFace face, int distance){ return getRelative(face.x * distance, face.y * distance, face.z * distance); }

	public Block getRelative(BlockFace face){ return getRelative(face, 1); }

	public Location getLocation(){ return new Location(world, x, y, z); }

	public BlockState getState(){ return new BlockState(this, type, data); }
}

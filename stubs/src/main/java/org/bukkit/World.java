// Stand-in for the game server's world: a flat world kept in memory, stone up to y 62,
// grass at y 63 and air above.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

public class World {

	private HashMap<String, Block> blocks = new HashMap<String, Block>();

	public Block getBlockAt(int x, int y, int z){
		String key = x + "," + y + "," + z;
		Block block = blocks.get(key);
		if (block == null){
			block = new Block(this, x, y, z, y < 63 ? Material.STONE : y == 63 ? Material.GRASS : Material.AIR);
			blocks.put(key, block);
		}
		return block;
	}
}

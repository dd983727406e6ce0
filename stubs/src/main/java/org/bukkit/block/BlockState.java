// Stand-in for the game server's API: a snapshot of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {

	private Block block;
	private Material type;
	private byte data;

	public BlockState(Block block, Material type, byte data){
		this.block = block;
		this.type = type;
		this.data = data;
	}

	public Material getType(){ return type; }

	public void update(){
		block.setType(type);
		block.setData(data);
	}
}

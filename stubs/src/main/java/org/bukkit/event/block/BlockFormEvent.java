// Stand-in for the game server's API: a block forms, such as snow in a storm.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Event;

public class BlockFormEvent extends Event {

	private Block block;
	private BlockState newState;

	public BlockFormEvent(Block block, BlockState newState){
		this.block = block;
		this.newState = newState;
	}

	public Block getBlock(){ return block; }

	public BlockState getNewState(){ return newState; }
}

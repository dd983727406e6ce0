/*
 * Grows snow one step at a time at each location in a shared list. run walks a copy of that list
 * and moves each spot to the open cell above any covering blocks. Snow hanging over air drops onto
 * the ground below. Then, if a random roll passes the configured growth rate, run places a new
 * layer, raises a layer by one, or turns a full layer into a snow block. Locations are removed,
 * replaced or moved up in affectedBlocks as they shift or reach a height limit, so a later run on
 * the same list starts from the updated spots.
 */
package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Holds one list of spots and one source flag; each call to run gives every listed spot at most
 * one growth step.
 */
public class SnowGrowSchedule implements Runnable {

	private SnowGrow plugin;
	/**
	 * Positions the task works on; run removes, moves and adds entries here as snow shifts or
	 * reaches its limit.
	 */
	public ArrayList<Location> affectedBlocks;
	/**
	 * Chooses the config section: true reads the command-snow keys, false reads the storm-snow
	 * keys.
	 */
	private boolean fromCommand;
	
	
	/**
	 * Keeps a reference to the given list, not a copy, so every change run makes shows up in the
	 * caller's list.
	 */
	public SnowGrowSchedule(SnowGrow tPlugin, ArrayList<Location> tAffectedBlocks, boolean tFromCommand){
		plugin = tPlugin;
		affectedBlocks = tAffectedBlocks;
		fromCommand = tFromCommand;
	}	
	
	/**
	 * Returns true only if every neighbour in the given directions has a data value at least that
	 * of currentBlock; materials are not compared, and an empty array gives true.
	 */
	public boolean isDataInGivenDirectionsGreaterThanOrEqualTo (Block currentBlock, BlockFace[] dirsToCheck){
		boolean pass = true;
		for (BlockFace bf : dirsToCheck){
			if (currentBlock.getRelative(bf).getData() < currentBlock.getData()){ pass = false; };
		}
		return(pass);
	}
	
	/**
	 * Returns true only if every neighbour in the given directions has currentBlock's material; an
	 * empty array gives true.
	 */
	public boolean isMaterialInGivenDirectionsTheSame (Block currentBlock, BlockFace[] dirsToCheck){
		boolean pass = true;
		for (BlockFace bf : dirsToCheck){
			if (currentBlock.getRelative(bf).getType() != currentBlock.getType()){ pass = false; };
		}
		return(pass);
	}
	
	@Override
	public void run() {
		
		//This checks if blocks placed over the world's roof or holes in the ground
		ArrayList<Location> tArr = new ArrayList<Location>(affectedBlocks);
		// Iterates a copy because the body removes and adds entries in affectedBlocks; key and
		// temp are reassigned as the spot moves, so later steps act on the new position.
		for (Location key : tArr){
			// Roll from 0 to 99, drawn before any move and used by the growth test further down.
			int chance = new Random().nextInt(100);
			Block temp = key.getBlock();
			Block upOne = temp;
			boolean restart = false;
			
			//Move the spot up to the highest open place above any covering blocks
			checkUp : while (upOne.getY() < 127){
				upOne = upOne.getRelative(BlockFace.UP);
				// Air above is passed over; the first non-air block starts a search for the next
				// open cell.
				if (upOne.getType() == Material.AIR){ continue checkUp; };
				boolean found = false;
				
				// Searches from that covering block upward for a cell that is air or in ToReplace.
				// When one is found, key moves there and the outer loop resumes above it, so under
				// several covers the spot ends at the open cell over the highest one.
				findOpen : while (upOne.getY() < 128){					
					if (SnowGrowCommands.ToReplace.contains(upOne.getType()) || upOne.getType() == Material.AIR){
						affectedBlocks.remove(key);
						key = upOne.getLocation();
						temp = key.getBlock();
						affectedBlocks.add(key);
						found = true;
						break findOpen;
					}
					upOne = upOne.getRelative(BlockFace.UP);
				}
				// No open cell below Y 128: the location is dropped from the list and skipped for
				// this pass.
				if (!found){
					affectedBlocks.remove(key);
					restart = true;
					break checkUp;
				}
			}
			if (restart){ continue; };
			
			//Skip if the block is in NotAllowed
			if (SnowGrowCommands.NotAllowed.contains(temp.getType()) || SnowGrowCommands.NotAllowed.contains(temp.getRelative(BlockFace.DOWN).getType())){ continue; };
			
			// The spot hangs over air, so the code finds the lowest air cell in the gap and slides
			// the snow column from temp downward onto it.
			if (temp.getRelative(BlockFace.DOWN).getType() == Material.AIR){
				Block newPos = temp.getRelative(BlockFace.DOWN);
				Block oldPos = temp;
				while (newPos.getRelative(BlockFace.DOWN).getType() == Material.AIR){ newPos = newPos.getRelative(BlockFace.DOWN); }
				// A NotAllowed block under the landing cell drops the location, and no snow is
				// moved.
				if (SnowGrowCommands.NotAllowed.contains(newPos.getRelative(BlockFace.DOWN).getType())){ 
					affectedBlocks.remove(key);
					continue; 
				}

				// Moves one cell per step, bottom first. A layer at Y 70, with air at 69 and 68
				// and ground at 67, ends at 68, and key becomes 69, the cell above the moved
				// column. If temp is not snow, nothing moves and key just drops to the lowest air
				// cell.
				while (oldPos.getType() == Material.SNOW || oldPos.getType() == Material.SNOW_BLOCK){
					newPos.setType(oldPos.getType());
					newPos.setData(oldPos.getData());
					newPos.getState().update();	
					
					oldPos.setData((byte) 0);
					oldPos.setType(Material.AIR);
					oldPos.getState().update();
					
					oldPos = oldPos.getRelative(BlockFace.UP);
					newPos = newPos.getRelative(BlockFace.UP);					
				}					
				
				affectedBlocks.remove(key);
				key = newPos.getLocation();
				temp = key.getBlock();
				affectedBlocks.add(key);					
			}
			else if (temp.getType() != Material.AIR && !SnowGrowCommands.ToReplace.contains(temp.getType())){
				while (temp.getType() != Material.AIR){
					temp = temp.getRelative(BlockFace.UP);
				}
				affectedBlocks.remove(key);
				key = temp.getLocation();
				affectedBlocks.add(key);
			}
			
			double growthChance;
			if (fromCommand){ growthChance = plugin.getConfig().getDouble("command-snow.growth-rate"); }else{ growthChance = plugin.getConfig().getDouble("storm-snow.growth-rate"); }
						
			// The roll is compared with a percentage. A rate of 25 passes on rolls 0 to 25, which
			// is 26 times in 100, and a rate of 0 still passes on a roll of 0.
			if (chance <= growthChance){	
				int currentHeight = 0;
				Block heightTemp = temp;

				// Measures the snow stack from temp downward: each layer adds its data plus one
				// and each snow block adds 7, so a snow block under a layer of data 2 gives 3 + 7
				// = 10. A spot that is not snow gives 0.
				while (heightTemp.getType() == Material.SNOW || heightTemp.getType() == Material.SNOW_BLOCK){
					switch (heightTemp.getType()){
						case SNOW: { currentHeight += heightTemp.getData() + 1; break; }
						case SNOW_BLOCK: { currentHeight += 7; break; }
					}
					heightTemp = heightTemp.getRelative(BlockFace.DOWN);
				}
				
				int heightLimit;
				if (fromCommand){ heightLimit = plugin.getConfig().getInt("command-snow.height-limit"); }else{ heightLimit = plugin.getConfig().getInt("storm-snow.height-limit"); }
				// A limit below 0 disables the cap; reaching the cap drops the location so it
				// stops growing.
				if (heightLimit > -1 && currentHeight >= heightLimit){
					affectedBlocks.remove(key);
				}
				else {
					// Not a snow layer (air or a ToReplace block): a layer of data 0 is placed
					// here.
					if (temp.getType() != Material.SNOW){
						Block northBlock = temp.getRelative(BlockFace.NORTH);
						Block eastBlock = temp.getRelative(BlockFace.EAST);
						Block southBlock = temp.getRelative(BlockFace.SOUTH);
						Block westBlock = temp.getRelative(BlockFace.WEST);
						Block northBlockD = northBlock.getRelative(BlockFace.DOWN);
						Block eastBlockD = eastBlock.getRelative(BlockFace.DOWN);
						Block southBlockD = southBlock.getRelative(BlockFace.DOWN);
						Block westBlockD = westBlock.getRelative(BlockFace.DOWN);	
						
						boolean build = true;
						
						//temp is base
						//northBlock is north
						//northBlockD is north-1
						//north2Block is north2
						
						//Don't start a new layer on a snow block while a neighbouring lower spot still holds snow
						if (temp.getRelative(BlockFace.DOWN).getType() == Material.SNOW_BLOCK){
							if (northBlockD.getType() == Material.SNOW || eastBlockD.getType() == Material.SNOW || southBlockD.getType() == Material.SNOW || westBlockD.getType() == Material.SNOW){ build = false; };
						}
						if (build){
							temp.setType(Material.SNOW);
							temp.setData((byte) 0);
							temp.getState().update();
						}

					}
					else if (temp.getData() < 6 && temp.getData() >= 1){	
						
						// Layers of data 1 to 5 grow by one only when no side is lower. north,
						// east, south and west hold the neighbours' levels, which are compared
						// against base.
						Block northBlock = temp.getRelative(BlockFace.NORTH);
						Block eastBlock = temp.getRelative(BlockFace.EAST);
						Block southBlock = temp.getRelative(BlockFace.SOUTH);
						Block westBlock = temp.getRelative(BlockFace.WEST);
						Block northBlockD = northBlock.getRelative(BlockFace.DOWN);
						Block eastBlockD = eastBlock.getRelative(BlockFace.DOWN);
						Block southBlockD = southBlock.getRelative(BlockFace.DOWN);
						Block westBlockD = westBlock.getRelative(BlockFace.DOWN);	
						Block north2Block = temp.getRelative(BlockFace.NORTH, 2);
						Block east2Block = temp.getRelative(BlockFace.EAST, 2);
						Block south2Block = temp.getRelative(BlockFace.SOUTH, 2);
						Block west2Block = temp.getRelative(BlockFace.WEST, 2);
						byte base = temp.getData();
						byte north = northBlock.getData();
						byte east = eastBlock.getData();
						byte south = southBlock.getData();
						byte west = westBlock.getData();
						
						boolean surrounded = false;
						boolean build = true;
						
						//Surrounded on all four sides by blocks that are neither snow nor air
						if (northBlock.getType() != Material.SNOW && northBlock.getType() != Material.AIR && eastBlock.getType() != Material.SNOW && eastBlock.getType() != Material.AIR && westBlock.getType() != Material.SNOW && westBlock.getType() != Material.AIR && southBlock.getType() != Material.SNOW && southBlock.getType() != Material.AIR){ surrounded = true; }						
						
						//Non-snow neighbours count as level; don't grow if snow lies below them
						if (northBlock.getType() != Material.SNOW) {
							// A non-snow side counts as level: with base 3 and stone to the north,
							// north becomes 3 and that side does not block growth, but a snow
							// layer below that neighbour still stops it.
							north = base;
							if (northBlockD.getType() == Material.SNOW) { build = false; };
						}
						if (eastBlock.getType() != Material.SNOW) {
							east = base;
							if (eastBlockD.getType() == Material.SNOW) { build = false; };
						}
						if (southBlock.getType() != Material.SNOW) {
							south = base;
							if (southBlockD.getType() == Material.SNOW) { build = false; };
						}
						if (westBlock.getType() != Material.SNOW) {
							west = base;
							if (westBlockD.getType() == Material.SNOW) { build = false; };
						}
						
						//Unless a neighbour is air with a block beyond it that is not AIR, LEAVES or SNOW
						if ((north2Block.getType() != Material.AIR && northBlock.getType() == Material.AIR && north2Block.getType() != Material.LEAVES && north2Block.getType() != Material.SNOW && northBlockD.getType() != Material.SNOW)||
							(east2Block.getType() != Material.AIR && eastBlock.getType() == Material.AIR && east2Block.getType() != Material.LEAVES && east2Block.getType() != Material.SNOW && eastBlockD.getType() != Material.SNOW)||
							(south2Block.getType() != Material.AIR && southBlock.getType() == Material.AIR && south2Block.getType() != Material.LEAVES && south2Block.getType() != Material.SNOW && southBlockD.getType() != Material.SNOW)||
							(west2Block.getType() != Material.AIR && westBlock.getType() == Material.AIR && west2Block.getType() != Material.LEAVES && west2Block.getType() != Material.SNOW && westBlockD.getType() != Material.SNOW)){ build = true; };
						//Grow toward a nearby log when the other three sides are the same material and no lower
						if ((north2Block.getType() == Material.LOG || north2Block.getRelative(BlockFace.NORTH).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.SOUTH })){ build = true; };
						// isMaterialInGivenDirectionsTheSame limits the three other sides to snow
						// layers, because temp is one, and the data test then means each is at
						// least as deep as temp.
						if ((east2Block.getType() == Material.LOG || east2Block.getRelative(BlockFace.EAST).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.NORTH, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.NORTH, BlockFace.SOUTH })){ build = true; };
						if ((south2Block.getType() == Material.LOG || south2Block.getRelative(BlockFace.SOUTH).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.NORTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.NORTH })){ build = true; };
						if ((west2Block.getType() == Material.LOG || west2Block.getRelative(BlockFace.WEST).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH })){ build = true; };
						
						//Snow will grow if these conditions are met
						if (build){
							// A layer enclosed by solid, non-snow blocks on four sides becomes a
							// snow block at once and skips the level test; the location moves up
							// only when the cell above is air.
							if (surrounded){
								temp.setType(Material.SNOW_BLOCK);
								temp.setData((byte) 0);
								temp.getState().update();
								if (temp.getRelative(BlockFace.UP).getType() == Material.AIR){ 
									affectedBlocks.remove(key);
									affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation()); 
								}
							}
							else if (north >= base && east >= base && south >= base && west >= base){
								// Otherwise one layer is added when every side is at least as
								// high; a snow neighbour at data 2 against base 3 stops it.
								temp.setData((byte) (temp.getData() + 1));
								temp.getState().update();
							}
						}

					}					
					else if (temp.getData() == 6){
						
						// A layer at data 6 does not grow to 7; it turns into a snow block, and
						// the location moves to the cell above so the next layer starts there.
						Block northBlock = temp.getRelative(BlockFace.NORTH);
						Block eastBlock = temp.getRelative(BlockFace.EAST);
						Block southBlock = temp.getRelative(BlockFace.SOUTH);
						Block westBlock = temp.getRelative(BlockFace.WEST);
						byte base = temp.getData();
						byte north = northBlock.getData();
						byte east = eastBlock.getData();
						byte south = southBlock.getData();
						byte west = westBlock.getData();		
						
						boolean surrounded = false;
						
						if (northBlock.getType() != Material.SNOW && northBlock.getType() != Material.AIR && eastBlock.getType() != Material.SNOW && eastBlock.getType() != Material.AIR && westBlock.getType() != Material.SNOW && westBlock.getType() != Material.AIR && southBlock.getType() != Material.SNOW && southBlock.getType() != Material.AIR){ surrounded = true; }	
						
						if (surrounded){
							temp.setType(Material.SNOW_BLOCK);
							temp.setData((byte) 0);
							temp.getState().update();
							affectedBlocks.remove(key);
							affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
						}
						else if (temp.getRelative(BlockFace.UP).getType() == Material.AIR && (north >= base || northBlock.getType() != Material.SNOW) && (east >= base || eastBlock.getType() != Material.SNOW) && (south >= base || southBlock.getType() != Material.SNOW) && (west >= base || westBlock.getType() != Material.SNOW)){
							// When not enclosed, it converts only if there is air above and every
							// snow neighbour is also at data 6 or more; non-snow neighbours never
							// block it.
							temp.setType(Material.SNOW_BLOCK);
							temp.setData((byte) 0);
							temp.getState().update();
							affectedBlocks.remove(key);
							affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
						}
					}
					else if (temp.getData() == 0) { 
						
						// A new layer at data 0 grows more cautiously. Growth is cancelled by a
						// snow layer under any neighbour, by an air or sugar cane neighbour, or by
						// a neighbour cell of air with a block right below it, a one-step drop.
						Block northBlock = temp.getRelative(BlockFace.NORTH);
						Block eastBlock = temp.getRelative(BlockFace.EAST);
						Block southBlock = temp.getRelative(BlockFace.SOUTH);
						Block westBlock = temp.getRelative(BlockFace.WEST);
						Block northBlockD = northBlock.getRelative(BlockFace.DOWN);
						Block eastBlockD = eastBlock.getRelative(BlockFace.DOWN);
						Block southBlockD = southBlock.getRelative(BlockFace.DOWN);
						Block westBlockD = westBlock.getRelative(BlockFace.DOWN);	
						Block north2Block = temp.getRelative(BlockFace.NORTH, 2);
						Block east2Block = temp.getRelative(BlockFace.EAST, 2);
						Block south2Block = temp.getRelative(BlockFace.SOUTH, 2);
						Block west2Block = temp.getRelative(BlockFace.WEST, 2);
						boolean build = true;
						
						if (northBlockD.getType() == Material.SNOW || eastBlockD.getType() == Material.SNOW || southBlockD.getType() == Material.SNOW || westBlockD.getType() == Material.SNOW ||
							northBlock.getType() == Material.AIR || eastBlock.getType() == Material.AIR || southBlock.getType() == Material.AIR || westBlock.getType() == Material.AIR ||
							northBlock.getType() == Material.SUGAR_CANE_BLOCK || eastBlock.getType() == Material.SUGAR_CANE_BLOCK || southBlock.getType() == Material.SUGAR_CANE_BLOCK || westBlock.getType() == Material.SUGAR_CANE_BLOCK ||
							(northBlockD.getType() == Material.AIR && northBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR) || (eastBlockD.getType() == Material.AIR && eastBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR) || (southBlockD.getType() == Material.AIR && southBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR) || (westBlockD.getType() == Material.AIR && westBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR)){ build = false; }
												
						// An air neighbour whose block two cells out is not in ifNotCancelGrow
						// turns growth back on, but only when no neighbour has a snow layer
						// beneath it.
						if ((northBlock.getType() == Material.AIR && !SnowGrowCommands.ifNotCancelGrow.contains(north2Block.getType()) || 
							eastBlock.getType() == Material.AIR && !SnowGrowCommands.ifNotCancelGrow.contains(east2Block.getType()) ||
							southBlock.getType() == Material.AIR && !SnowGrowCommands.ifNotCancelGrow.contains(south2Block.getType()) ||
							westBlock.getType() == Material.AIR && !SnowGrowCommands.ifNotCancelGrow.contains(west2Block.getType())) && northBlockD.getType() != Material.SNOW && eastBlockD.getType() != Material.SNOW && southBlockD.getType() != Material.SNOW && westBlockD.getType() != Material.SNOW){ build = true; };
						//Grow toward a nearby log when the other three sides are the same material and no lower
						if ((north2Block.getType() == Material.LOG || north2Block.getRelative(BlockFace.NORTH).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.SOUTH })){ build = true; };
						if ((east2Block.getType() == Material.LOG || east2Block.getRelative(BlockFace.EAST).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.NORTH, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.NORTH, BlockFace.SOUTH })){ build = true; };
						if ((south2Block.getType() == Material.LOG || south2Block.getRelative(BlockFace.SOUTH).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.NORTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.WEST, BlockFace.EAST, BlockFace.NORTH })){ build = true; };
						if ((west2Block.getType() == Material.LOG || west2Block.getRelative(BlockFace.WEST).getType() == Material.LOG) && isMaterialInGivenDirectionsTheSame(temp, new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH }) && isDataInGivenDirectionsGreaterThanOrEqualTo(temp, new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH })){ build = true; };
						
						// Raises the layer from data 0 to 1; later passes handle it in the data 1
						// to 5 branch.
						if (build){
							temp.setData((byte) (temp.getData() + 1));
							temp.getState().update();
						}
					}
				}
			}
		}
	}

}

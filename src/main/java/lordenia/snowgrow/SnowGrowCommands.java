package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /snowgrow <radius>: grows snow on every column within radius of the player, at the player's
 * height. Also holds the block lists that SnowGrowSchedule reads.
 */
public class SnowGrowCommands implements CommandExecutor {

	/** Cells that snow is laid in, treated as open. */
	public static ArrayList<Material> ToReplace = new ArrayList<Material>(Arrays.asList(Material.SNOW, Material.LONG_GRASS, Material.YELLOW_FLOWER, Material.RED_ROSE));
	/** Blocks that snow may not lie in or rest on. */
	public static ArrayList<Material> NotAllowed = new ArrayList<Material>(Arrays.asList(Material.WATER, Material.STATIONARY_WATER, Material.LAVA, Material.STATIONARY_LAVA, Material.ICE));
	/** Blocks two away that do not let a data-0 layer beside air grow. */
	public static ArrayList<Material> ifNotCancelGrow = new ArrayList<Material>(Arrays.asList(Material.AIR, Material.LEAVES, Material.SNOW));

	private SnowGrow plugin;

	public SnowGrowCommands(SnowGrow tPlugin){
		plugin = tPlugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if (!(sender instanceof Player)){
			sender.sendMessage("Only a player can grow snow.");
			return(true);
		}
		if (args.length != 1){ return(false); };
		int radius;
		try {
			radius = Integer.parseInt(args[0]);
		} catch (NumberFormatException e){
			return(false);
		}
		Block centre = ((Player) sender).getLocation().getBlock();
		ArrayList<Location> affectedBlocks = new ArrayList<Location>();
		for (int x = -radius; x <= radius; x++){
			for (int z = -radius; z <= radius; z++){
				affectedBlocks.add(centre.getRelative(x, 0, z).getLocation());
			}
		}
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new SnowGrowSchedule(plugin, affectedBlocks, true), 20, 20);
		sender.sendMessage("Snow grows around you.");
		return(true);
	}
}

/*
 * Runs the plug-in inside the stub server, which each test builds over a fresh temporary folder
 * and which loads and enables the plug-in. start writes config.yml first so both snow kinds get
 * fixed settings. run drives one SnowGrowSchedule pass by hand over one spot and returns the list,
 * which that pass may move or empty. The command and storm tests instead go through dispatch and
 * tick, so the scheduler times the passes.
 */
package lordenia.snowgrow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SnowGrowTest {

	@TempDir
	File folder;

	Server start() throws Exception {
		File config = new File(folder, "plugins/SnowGrow/config.yml");
		config.getParentFile().mkdirs();
		// Written before the Server exists, so saveDefaultConfig at enable finds the file and
		// keeps it.
		Files.write(config.toPath(), "command-snow:\n  growth-rate: 100\n  height-limit: -1\nstorm-snow:\n  growth-rate: 100\n  height-limit: 3\n".getBytes());
		return new Server(folder);
	}

	/** Runs one schedule once over the spot at x, y, z and returns its list. */
	ArrayList<Location> run(Server server, boolean fromCommand, int x, int y, int z){
		ArrayList<Location> list = new ArrayList<Location>(Arrays.asList(new Location(server.world, x, y, z)));
		new SnowGrowSchedule((SnowGrow) server.plugin, list, fromCommand).run();
		return list;
	}

	void set(Server server, int x, int y, int z, Material type, int data){
		Block block = server.world.getBlockAt(x, y, z);
		block.setType(type);
		block.setData((byte) data);
	}

	@Test
	public void enablingWritesTheDefaultConfig() throws Exception {
		// No config.yml exists yet, so enabling copies the packed one; 14 is the command-snow
		// height limit that file is expected to hold.
		Server server = new Server(folder);
		assertTrue(new File(folder, "plugins/SnowGrow/config.yml").exists());
		assertEquals(14, server.plugin.getConfig().getInt("command-snow.height-limit"));
	}

	@Test
	public void spotsMoveOntoRoofsAndSnowDropsOverGaps() throws Exception {
		Server server = start();
		set(server, 0, 66, 0, Material.STONE, 0);
		// Stone at 66 roofs the spot at 64, so one pass moves the spot to 67, on the stone, and
		// lays snow there rather than at 64.
		assertEquals(Arrays.asList(new Location(server.world, 0, 67, 0)), run(server, true, 0, 64, 0));
		assertEquals(Material.SNOW, server.world.getBlockAt(0, 67, 0).getType());
		assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());

		set(server, 5, 66, 0, Material.SNOW, 3);
		// This data-3 layer has air below it down to the grass at 63, so the pass moves it to 64
		// and keeps its data.
		run(server, true, 5, 66, 0);
		assertEquals(Material.AIR, server.world.getBlockAt(5, 66, 0).getType());
		assertEquals(Material.SNOW, server.world.getBlockAt(5, 64, 0).getType());
		assertEquals(3, server.world.getBlockAt(5, 64, 0).getData());
	}

	@Test
	public void nothingGrowsOnWater() throws Exception {
		Server server = start();
		set(server, 0, 63, 0, Material.WATER, 0);
		assertEquals(1, run(server, true, 0, 64, 0).size());
		assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());
	}

	@Test
	public void enclosedLayerTurnsToSnowBlockUnlessAtItsHeightLimit() throws Exception {
		Server server = start();
		for (BlockFace face : new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST }){
			server.world.getBlockAt(0, 64, 0).getRelative(face).setType(Material.STONE);
		}
		set(server, 0, 64, 0, Material.SNOW, 2);
		// storm-snow stops at 3: a data-2 layer counts 3.
		assertEquals(0, run(server, false, 0, 64, 0).size());
		assertEquals(Material.SNOW, server.world.getBlockAt(0, 64, 0).getType());

		// Under command-snow's limit of -1, the same layer becomes a snow block and the spot moves
		// to the cell above.
		assertEquals(Arrays.asList(new Location(server.world, 0, 65, 0)), run(server, true, 0, 64, 0));
		assertEquals(Material.SNOW_BLOCK, server.world.getBlockAt(0, 64, 0).getType());
	}

	@Test
	public void commandGrowsSnowAroundThePlayer() throws Exception {
		Server server = start();
		ArrayList<String> told = new ArrayList<String>();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message){ told.add(message); }
		};
		Player player = new Player(new Location(server.world, 0, 64, 0)) {
			public void sendMessage(String message){ told.add(message); }
		};
		server.dispatch(console, "snowgrow 2");
		server.dispatch(player, "snowgrow x");
		server.tick(20);
		assertEquals(Arrays.asList("Only a player can grow snow.", "/snowgrow <radius>"), told);
		assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());

		server.dispatch(player, "snowgrow 2");
		// The task was scheduled at tick 20 with a 20-tick delay, so ticks 21 to 80 run it at 40,
		// 60 and 80.
		server.tick(60);
		for (int x = -2; x <= 2; x++){
			for (int z = -2; z <= 2; z++){
				assertEquals(Material.SNOW, server.world.getBlockAt(x, 64, z).getType());
			}
		}
		assertTrue(server.world.getBlockAt(0, 64, 0).getData() > server.world.getBlockAt(2, 64, 0).getData());
	}

	@Test
	public void stormSnowGrowsUntilTheStormEnds() throws Exception {
		Server server = start();
		server.setStorm(true);
		// Away from the player, where the storm forms its own snow.
		for (int x = 20; x <= 24; x++){
			for (int z = 0; z <= 4; z++){
				server.formSnow(server.world.getBlockAt(x, 64, z));
			}
		}
		// The task from onEnable first runs at tick 20, so this is one pass.
		server.tick(20);
		assertEquals(1, server.world.getBlockAt(22, 64, 2).getData());
		assertEquals(0, server.world.getBlockAt(20, 64, 0).getData());

		// Ending the storm drops this world's spots from stormList, so the passes at ticks 40 and
		// 60 leave the layer at 1.
		server.setStorm(false);
		server.tick(40);
		assertEquals(1, server.world.getBlockAt(22, 64, 2).getData());
	}
}

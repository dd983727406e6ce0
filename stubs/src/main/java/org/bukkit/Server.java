// Stand-in for the game server: one flat world with one player, the scheduler, events and
// weather. It loads and enables the plug-in that plugin.yml on the classpath names, and its
// main reads typed lines (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final World world = new World();
	public final Player player = new Player(new Location(world, 0, 64, 0));
	public final CommandSender console = new CommandSender();
	public final JavaPlugin plugin;
	private HashMap<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private BukkitScheduler scheduler = new BukkitScheduler();
	private PluginManager pluginManager = new PluginManager();
	private Random random = new Random();
	private boolean storm;

	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> commandList = (Map<String, Map<String, Object>>) description.get("commands");
		for (String name : commandList.keySet()){
			commands.put(name, new PluginCommand((String) commandList.get(name).get("usage")));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public BukkitScheduler getScheduler(){ return scheduler; }

	public PluginManager getPluginManager(){ return pluginManager; }

	public PluginCommand getPluginCommand(String name){ return commands.get(name); }

	public void dispatch(CommandSender sender, String line){
		String[] words = line.trim().split(" +");
		PluginCommand command = commands.get(words[0]);
		if (command == null){
			sender.sendMessage("Unknown command.");
		}
		else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void setStorm(boolean on){
		// The storm is set and kept whatever the handlers do; the server fires WeatherChangeEvent
		// first and leaves the weather unchanged if the event is cancelled.
		storm = on;
		pluginManager.callEvent(new WeatherChangeEvent(world, on));
	}

	public void formSnow(Block block){
		BlockState state = new BlockState(block, Material.SNOW, (byte) 0);
		pluginManager.callEvent(new BlockFormEvent(block, state));
		// The state is always written; the server skips the write when BlockFormEvent is
		// cancelled.
		state.update();
	}

	// Each tick of a storm forms snow on one random open surface cell within 8 blocks of the
	// player; then the scheduler runs the tasks that are due.
	public void tick(int ticks){
		for (int i = 0; i < ticks; i++){
			if (storm){
				Block feet = player.getLocation().getBlock();
				Block cell = world.getBlockAt(feet.getX() + random.nextInt(17) - 8, 127, feet.getZ() + random.nextInt(17) - 8);
				while (cell.getY() > 0 && cell.getRelative(BlockFace.DOWN).getType() == Material.AIR){ cell = cell.getRelative(BlockFace.DOWN); }
				if (cell.getType() == Material.AIR && cell.getRelative(BlockFace.DOWN).getType() != Material.SNOW){ formSnow(cell); }
			}
			scheduler.tick();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("target/server"));
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = reader.readLine()) != null){
			String[] words = line.trim().split(" +");
			if (line.startsWith("/")){
				server.dispatch(server.player, line.substring(1));
			}
			else if (words[0].equals("tick") && words.length == 2){
				server.tick(Integer.parseInt(words[1]));
			}
			else if (words[0].equals("storm") && words.length == 2){
				server.setStorm(words[1].equals("on"));
			}
			else if (words[0].equals("set") && (words.length == 5 || words.length == 6)){
				Block block = server.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
				block.setType(Material.valueOf(words[4]));
				block.setData(words.length == 6 ? Byte.parseByte(words[5]) : 0);
			}
			else if (words[0].equals("look") && words.length == 3){
				int x = Integer.parseInt(words[1]);
				int z = Integer.parseInt(words[2]);
				int top = 127;
				while (top > 63 && server.world.getBlockAt(x, top, z).getType() == Material.AIR){ top--; }
				for (int y = 63; y <= top; y++){
					Block block = server.world.getBlockAt(x, y, z);
					System.out.println(y + " " + block.getType() + ":" + block.getData());
				}
			}
			else {
				server.dispatch(server.console, line);
			}
		}
	}
}

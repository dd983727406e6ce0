/*
 * Records each spot where a block forms as snow into stormList and drops a world's spots when its
 * storm ends. A SnowGrowSchedule started at enable shares that same list and runs over it every 20
 * ticks. Enabling also writes the default config.yml if it is absent and binds /snowgrow to
 * SnowGrowCommands.
 */
package lordenia.snowgrow;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the /snowgrow command and keeps growing the snow that storms form, while they last.
 */
public class SnowGrow extends JavaPlugin implements Listener {

	public ArrayList<Location> stormList = new ArrayList<Location>();

	@Override
	public void onEnable(){
		saveDefaultConfig();
		getCommand("snowgrow").setExecutor(new SnowGrowCommands(this));
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new SnowGrowSchedule(this, stormList, false), 20, 20);
	}

	@EventHandler
	public void onBlockForm(BlockFormEvent event){
		if (event.getNewState().getType() == Material.SNOW){ stormList.add(event.getBlock().getLocation()); };
	}

	@EventHandler
	public void onWeatherChange(WeatherChangeEvent event){
		if (event.toWeatherState()){ return; };
		// Loops over a copy, since removing from stormList while iterating it would throw
		// ConcurrentModificationException.
		for (Location key : new ArrayList<Location>(stormList)){
			if (key.getWorld() == event.getWorld()){ stormList.remove(key); };
		}
	}
}

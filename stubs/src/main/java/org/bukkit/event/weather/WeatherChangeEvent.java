// Stand-in for the game server's API: a world's storm starts (true) or ends (false).
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event {

	private World world;
	private boolean to;

	public WeatherChangeEvent(World world, boolean to){
		this.world = world;
		this.to = to;
	}

	public World getWorld(){ return world; }

	public boolean toWeatherState(){ return to; }
}

// Stand-in for the game server's API: a player standing at a location.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private Location location;

	public Player(Location location){ this.location = location; }

	public Location getLocation(){ return location; }
}

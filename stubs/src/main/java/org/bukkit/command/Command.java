// Stand-in for the game server's API: a command, as handed to its executor.
package org.bukkit.command;

public class Command {
}

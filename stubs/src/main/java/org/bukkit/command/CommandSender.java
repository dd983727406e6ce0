// Stand-in for the game server's API: whoever runs a command; what it is told is printed.
package org.bukkit.command;

public class CommandSender {

	public void sendMessage(String message){ System.out.println(message); }
}

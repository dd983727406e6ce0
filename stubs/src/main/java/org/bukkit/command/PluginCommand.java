// Stand-in for the game server's API: a command that plugin.yml names, with its usage line.
package org.bukkit.command;

public class PluginCommand extends Command {

	private String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage){ this.usage = usage; }

	public void setExecutor(CommandExecutor executor){ this.executor = executor; }

	public boolean execute(CommandSender sender, String label, String[] args){
		boolean success = executor.onCommand(sender, this, label, args);
		if (!success){ sender.sendMessage(usage.replace("<command>", label)); }
		return success;
	}
}

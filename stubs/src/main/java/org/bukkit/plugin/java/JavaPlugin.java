// Stand-in for the game server's API: the base of a plug-in, with its server, commands and
// config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server server;
	private File configFile;
	private FileConfiguration config;

	public void init(Server server, File dataFolder){
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable(){ }

	public Server getServer(){ return server; }

	public PluginCommand getCommand(String name){ return server.getPluginCommand(name); }

	public void saveDefaultConfig(){
		if (configFile.exists()){ return; }
		configFile.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
			Files.copy(in, configFile.toPath());
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig(){
		if (config == null){
			try (InputStream in = new FileInputStream(configFile)){
				config = new FileConfiguration(in);
			} catch (IOException e){
				// A missing or unreadable config.yml throws here; the server's getConfig gives an
				// empty config instead.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}

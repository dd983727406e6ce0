// Stand-in for the game server's API: settings read from YAML, looked up by dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private Object values;

	public FileConfiguration(InputStream in){ values = new Yaml().load(in); }

	private Object get(String path){
		Object value = values;
		for (String key : path.split("\\.")){
			if (!(value instanceof Map)){ return null; }
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/**
	 * A missing path gives 0 here, not the packed config.yml's default as on the server.
	 */
	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}

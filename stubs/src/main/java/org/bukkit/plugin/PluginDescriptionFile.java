// Stand-in for a plug-in's description, read from its plugin.yml: name, main class and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final Map<String, Command> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(InputStream stream) {
		FileConfiguration yml = YamlConfiguration.loadConfiguration(stream);
		name = yml.getString("name");
		main = yml.getString("main");
		Object section = yml.get("commands");
		if (section instanceof Map) {
			for (Object command : ((Map<?, ?>) section).keySet()) {
				// Bukkit's getCommands gives each command's raw map; this stub builds Command
				// objects that hold only the usage.
				commands.put(command.toString(), new Command(command.toString(), yml.getString("commands." + command + ".usage")));
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Command> getCommands() {
		return commands;
	}
}

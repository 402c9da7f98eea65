// Stand-in for the Bukkit server: it loads the plug-ins given, stands in for Vault, and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final CommandSender console;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, World> worlds = new HashMap<>();

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		console = message -> out.println("[Console] " + ChatColor.stripColor(message));
		Bukkit.setServer(this);
		servicesManager.register(Economy.class, economy);
		servicesManager.register(Permission.class, new Permission());
		// Unlike a real server, this replaces every handler on the JVM's root logger with one that
		// prints [LEVEL] message to this stream. Plug-in log lines therefore land in the same
		// output as chat.
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/**
	 * Starts the server with the plug-in jars or class folders given, in the working directory's plugins/.
	 */
	public static void main(String[] args) throws Exception {
		new Server(new File("plugins"), System.out).run(args, new BufferedReader(new InputStreamReader(System.in)));
	}

	/**
	 * Loads and enables the plug-ins, runs the console lines until "stop" or their end, then disables the plug-ins.
	 */
	public void run(String[] pluginPaths, BufferedReader in) throws Exception {
		for (String path : pluginPaths) {
			URLClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()}, getClass().getClassLoader());
			PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
			plugins.add(plugin);
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onEnable();
		}
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.isBlank()) {
					handle(line.trim().split("\\s+"));
				}
			} catch (IllegalArgumentException e) {
				out.println(e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace(out);
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private void handle(String[] words) {
		if (words[0].startsWith("/")) {
			dispatch(console, words);
		} else if (words[0].equals("join")) {
			boolean op = words.length > 2 && words[2].equals("op");
			Player player = new Player(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length), new Location(getWorld("world", true), 0, 64, 0, 0, 0), out);
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit")) {
			quit(online(words[1]));
		} else if (words[0].equals("kick")) {
			PlayerKickEvent kick = new PlayerKickEvent(online(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			pluginManager.callEvent(kick);
			if (!kick.isCancelled()) {
				quit(kick.getPlayer());
			}
		} else if (words[0].equals("move")) {
			online(words[1]).teleport(new Location(getWorld(words[2], true), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
		} else if (words[0].equals("info")) {
			Player player = online(words[1]);
			out.println(player.getName() + ": " + player.getLocation() + ", allowFlight " + player.getAllowFlight() + ", flying " + player.isFlying() + ", balance " + economy.getBalance(player.getName()));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(online(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else {
			out.println("Unknown console line: " + String.join(" ", words));
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		Command command = null;
		for (JavaPlugin plugin : plugins) {
			// If several plug-ins declare the label, the last one loaded gets it; in Bukkit, the
			// first one registered keeps the plain label.
			if (plugin.getCommand(label.toLowerCase()) != null) {
				command = plugin.getCommand(label.toLowerCase());
			}
		}
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			e.printStackTrace(out);
		}
	}

	private Player online(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online.");
		}
		return player;
	}

	private void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName().toLowerCase());
		// The kick's leave message is ignored and this same line is always printed, whereas Bukkit
		// broadcasts any leave message a kick listener sets.
		out.println(player.getName() + " left the game.");
	}

	private World getWorld(String name, boolean create) {
		if (create) {
			worlds.putIfAbsent(name, new World(name));
		}
		return worlds.get(name);
	}

	public World getWorld(String name) {
		return getWorld(name, false);
	}

	public Player getPlayer(String name) {
		// Only an exact name matches, in any case; Bukkit's getPlayer also accepts the start of an
		// online player's name.
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}
}

// Stand-in for a Bukkit player: name, op, the permissions given at join, location and flight.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<>();
	private final PrintStream out;
	private Location location;
	private boolean allowFlight;
	private boolean flying;

	public Player(String name, boolean op, List<String> permissions, Location location, PrintStream out) {
		this.name = name;
		this.op = op;
		for (String permission : permissions) {
			this.permissions.add(permission.toLowerCase());
		}
		this.location = location;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		// Op is ignored here and only permissions named at join count; in Bukkit, an op also has
		// any permission not set or declared otherwise.
		return permissions.contains(permission.toLowerCase());
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		flying = value;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		if (location.getWorld() == null) {
			throw new IllegalArgumentException("The location's world is not set");
		}
		this.location = location;
	}
}

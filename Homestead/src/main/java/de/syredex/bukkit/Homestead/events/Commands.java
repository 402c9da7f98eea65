/*
 * Handles /home and /sethome for players, storing each home under Homestead.<player name> as x, y,
 * z, yaw, pitch and world keys in the plugin's homes configuration. /home with no arguments reads
 * those keys back, builds a Location, teleports the player and then charges them through
 * withdrawMoney. "/home set" and "/sethome" capture the player's block position and view
 * direction, write them, then save and reload the file. Permission checks use the plugin's static
 * Vault permission service, with ops always allowed.
 */
package de.syredex.bukkit.Homestead.events;

import de.syredex.bukkit.Homestead.Homestead;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	
	private Homestead plugin;
	
	public Commands(Homestead plugin){
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// /home
		if (label.equalsIgnoreCase("home")){
			// Returning false makes Bukkit show the command's usage to console senders.
			Player player = null;
			if (sender instanceof Player){
				player = (Player) sender;
			}
			else {
				return false;
			}
			
			if (args.length == 0){
				// Read before the permission check; it is passed on to withdrawMoney after a
				// successful teleport.
				double anzahl = plugin.getConfig().getDouble("WithdrawAmount");

				if (plugin.permission.has(player, "Homestead.Command.Home") || player.isOp()){
					 String pname = player.getName();
					 
					 // A home counts as set once the player's section exists; the set commands
					 // always write all six keys together.
					 if (plugin.getHomes().get("Homestead." + pname) == null){
						 plugin.sendError(player, "You have to set your home first.");
						 player.sendMessage(ChatColor.RED + "Format: /sethome | /home set");
						 return true;
					 }
					 
					 try {
						 // Coordinates are stored as block integers, so a home saved at x = 10.7
						 // is stored as 10 and restored at 10.0, and one at x = -3.2 is stored as
						 // -4.
						 int x = plugin.getHomes().getInt("Homestead." + pname + ".x");
						 int y = plugin.getHomes().getInt("Homestead." + pname + ".y");
						 int z = plugin.getHomes().getInt("Homestead." + pname + ".z");
						 // Yaw and pitch are saved as floats, read back as doubles and narrowed
						 // again.
						 float yaw = (float) plugin.getHomes().getDouble("Homestead." + pname + ".yaw");
						 float pitch = (float) plugin.getHomes().getDouble("Homestead." + pname + ".pitch");
						 World world = Bukkit.getServer().getWorld(plugin.getHomes().getString("Homestead." + pname + ".world"));
						 
						 Location home = new Location(world, x, y, z, yaw, pitch);
						 player.teleport(home);
						 
						 // Money is charged only after teleport returns without an exception.
						 this.withdrawMoney(player, anzahl);
						 
						 plugin.sendMessage(player, "Welcome Home.");
					 }
				     catch ( Exception e){
				    	 plugin.sendError(player, "Error while porting home.");
				    	 plugin.logSev(e.getMessage());
				     }
				     
			     }else {
				     plugin.sendError(player, "You have no permissions to do that.");
			     }
			     
			     return true;
			}
			
			// "set" or "help" followed by more arguments matches no branch and falls through to
			// the silent return true at the end.
			if (args[0].equalsIgnoreCase("set") && args.length == 1) {
				// Players without this permission get no message here, unlike the no-argument
				// /home branch.
				if (plugin.permission.has(player, "Homestead.Command.Home.Set") || player.isOp()){
					
					String pname = player.getName();
					Location loc = player.getLocation();
					
					int x = loc.getBlockX();
					int y = loc.getBlockY();
					int z = loc.getBlockZ();
					float yaw = loc.getYaw();
					float pitch = loc.getPitch();
					World world = player.getWorld();
					
					try {
						plugin.getHomes().set("Homestead." + pname + ".x", x);
						plugin.getHomes().set("Homestead." + pname + ".y", y);
						plugin.getHomes().set("Homestead." + pname + ".z", z);
						plugin.getHomes().set("Homestead." + pname + ".yaw", yaw);
						plugin.getHomes().set("Homestead." + pname + ".pitch", pitch);
						plugin.getHomes().set("Homestead." + pname + ".world", world.getName());
						
						plugin.sendMessage(player, "Successfully set new home at:");
						plugin.sendMessage(player, "x: " + x + ", " + "y: " + y + ", " + "z: " + z);
						
						// Saving before reloading means the cache is rebuilt from the file that
						// was just written.
						plugin.saveHomes();
						plugin.reloadHomes();
					}
					catch ( Exception e){
				    	plugin.sendError(player, "Error setting new home.");
				    	plugin.logSev(e.getMessage());
			    	}
				}
				
				return true;
			}
			
			// Help needs no permission check.
			if (args[0].equalsIgnoreCase("help") && args.length == 1){
				player.sendMessage(ChatColor.DARK_GREEN + "------- Homestead Help -------");
				player.sendMessage(ChatColor.GOLD + "- /home, ports you home");
				player.sendMessage(ChatColor.GOLD + "- /home set, sets your home");
				player.sendMessage(ChatColor.GOLD + "- /sethome, sets your home");
				return true;
			}
			
			// Returning true for unknown subcommands stops Bukkit from showing usage text.
			return true;
		}
		else if (label.equalsIgnoreCase("sethome")){
			
			Player player = null;
			if (sender instanceof Player){
				player = (Player) sender;
			}
			else {
				return false;
			}
			
			// /sethome with any arguments does nothing and returns true.
			if (args.length == 0){
				if (plugin.permission.has(player, "Homestead.Command.Home.Set") || player.isOp()){
					
					String pname = player.getName();
					Location loc = player.getLocation();
					
					int x = loc.getBlockX();
					int y = loc.getBlockY();
					int z = loc.getBlockZ();
					float yaw = loc.getYaw();
					float pitch = loc.getPitch();
					World world = player.getWorld();
					
					try {
						plugin.getHomes().set("Homestead." + pname + ".x", x);
						plugin.getHomes().set("Homestead." + pname + ".y", y);
						plugin.getHomes().set("Homestead." + pname + ".z", z);
						plugin.getHomes().set("Homestead." + pname + ".yaw", yaw);
						plugin.getHomes().set("Homestead." + pname + ".pitch", pitch);
						plugin.getHomes().set("Homestead." + pname + ".world", world.getName());
						
						plugin.sendMessage(player, "Successfully set new home at:");
						plugin.sendMessage(player, "x: " + x + ", " + "y: " + y + ", " + "z: " + z);
						
						plugin.saveHomes();
						plugin.reloadHomes();
					}
					catch ( Exception e){
				    	plugin.sendError(player, "Error setting new home.");
				    	plugin.logSev(e.getMessage());
			    	}
				}
			}
				
			return true;
		}
		
			
		// Reached only for a label that is neither "home" nor "sethome".
		return false;
	}
	
	/**
	 * Does nothing unless useEconomy is true, and charges by depositing a negative sum read from
	 * WithdrawAmount; with the default 10.0 the deposit is -10.0.
	 */
	private void withdrawMoney(Player player, Double amount){
		if (plugin.getConfig().getBoolean("useEconomy")){
			try{					 
				double anzahl = plugin.getConfig().getDouble("WithdrawAmount");
				plugin.economy.depositPlayer(player.getName(), -anzahl);
			}
			catch (Exception e){
				plugin.sendError(player, "Error while withdrawing money. Your luck");
			}
		}
	}

}

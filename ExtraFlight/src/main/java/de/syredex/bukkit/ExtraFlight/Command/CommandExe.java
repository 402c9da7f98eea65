/*
 * Toggles flight for the sending player or for a named online player, using the plugin's shared
 * FlyList of names as the record of whose flight is on. The branch taken depends on argument
 * count: none toggles the sender, one or two toggle the player named by the first argument, and
 * more are refused. Each toggle sets allow-flight and flying together and adds or removes the
 * name, keeping list and flags in step.
 */
package de.syredex.bukkit.ExtraFlight.Command;

import de.syredex.bukkit.ExtraFlight.ExtraFlight;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandExe implements CommandExecutor{

	/**
	 * Each toggle reads and updates this plugin's single FlyList.
	 */
	ExtraFlight plugin;
	
	public CommandExe(ExtraFlight plugin){
		this.plugin = plugin;
	}
	
	/**
	 * The toggle direction comes from list membership, not from the player's current flight flags.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		if(sender instanceof Player){
			Player Spieler = (Player)sender;
			if(cmd.getName().equalsIgnoreCase("ef")){
				if(args.length==0){
					// Operators pass even without the permission node.
					if(Spieler.hasPermission("ExtraFlight.UseFlight") || Spieler.isOp() == true){
						// A name missing from the list means flight is off, so this enables it;
						// only one of this check and the next can succeed.
						if(this.plugin.FlyList.contains(Spieler.getName()) != true){
							Spieler.setAllowFlight(true);
							Spieler.setFlying(true);
							this.plugin.FlyList.add(Spieler.getName());
							
							Spieler.sendMessage(ChatColor.DARK_GREEN+"Toggled Flymode on.");
							return true;
						}
						if(this.plugin.FlyList.contains(Spieler.getName())){
							Spieler.setAllowFlight(false);
							Spieler.setFlying(false);
							this.plugin.FlyList.remove(Spieler.getName());
							
							Spieler.sendMessage(ChatColor.DARK_GREEN+"Toggled Flymode off.");
							return true;
						}
						return true;
					}else{
						Spieler.sendMessage(ChatColor.RED+"You do not have the permission to use this command.");
						return true;
					}
				}else
				if(args.length > 2){
					Spieler.sendMessage(ChatColor.RED+"Too many arguments.");
					return true;
				}else
				if(args.length > 0){
					Player FlyPlayer = Bukkit.getServer().getPlayer(args[0]);
					// getPlayer returns null when no online player matches, so offline targets are
					// caught before the permission check.
					if(FlyPlayer != null){											//To check if the player is online
						if(Spieler.hasPermission("ExtraFlight.UseFlight.Others") || Spieler.isOp() == true){
							// Naming yourself is refused here and redirected to the no-argument
							// form.
							if(FlyPlayer != Spieler){								//To check if the command runner is not running for his self
								if(this.plugin.FlyList.contains(FlyPlayer.getName())){	//To check if the players name is in the List
									FlyPlayer.setAllowFlight(false);					//Player can not fly
									FlyPlayer.setFlying(false);							//Player is not flying
									this.plugin.FlyList.remove(FlyPlayer.getName());	//Players name will be removed
									
									Spieler.sendMessage(ChatColor.DARK_GREEN+"Toggled Flymode for "+ChatColor.RED+FlyPlayer.getName()+ChatColor.DARK_GREEN+" off.");
									FlyPlayer.sendMessage(ChatColor.RED+Spieler.getName()+ChatColor.DARK_GREEN+" toggled your fly mode off");
									return true;
								}else
								if(this.plugin.FlyList.contains(FlyPlayer.getName()) != true){	//To check if the players name is not in the list
									FlyPlayer.setAllowFlight(true);						//Player can fly
									FlyPlayer.setFlying(true);							//Player is flying
									this.plugin.FlyList.add(FlyPlayer.getName());		//Players name will be added
									
									Spieler.sendMessage(ChatColor.DARK_GREEN+"Toggled Flymode for "+ChatColor.RED+FlyPlayer.getName()+ChatColor.DARK_GREEN+" on.");
									FlyPlayer.sendMessage(ChatColor.RED+Spieler.getName()+ChatColor.DARK_GREEN+" toggled your fly mode on");
									return true;
								}
							}else{
								Spieler.sendMessage(ChatColor.RED+"To toggle fly mode for yourself use /ef");
								return true;
							}
						}else{
							Spieler.sendMessage(ChatColor.RED+"You do not have the permission to use this command.");
							return true;
						}
					}else{
						Spieler.sendMessage(ChatColor.RED+"The player is not online.");
						return true;
					}
				}
			}	
		}
		// Reached when the sender is not a Player, such as the console, or the command is not
		// "ef"; returning false makes Bukkit show the command's usage text.
		return false;
	}
	
	
}

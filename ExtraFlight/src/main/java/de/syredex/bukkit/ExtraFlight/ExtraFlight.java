/*
 * Plugin entry point that, on enable, makes sure config.yml exists, binds the "ef" command to
 * CommandExe and registers EFListener, giving both this instance so they share FlyList. FlyList
 * lives only in memory and starts empty on every enable.
 */
package de.syredex.bukkit.ExtraFlight;

import de.syredex.bukkit.ExtraFlight.Command.CommandExe;
import de.syredex.bukkit.ExtraFlight.Listener.EFListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtraFlight extends JavaPlugin{

	public Logger log = Logger.getLogger("Minecraft");
	/**
	 * Names of players whose flight is switched on; CommandExe adds and removes entries.
	 */
	public ArrayList<String>FlyList = new ArrayList<String>();
	
	@Override
	public void onEnable(){
		//Config
		createConfig();
		
		//Executor
		CommandExe cmd = new CommandExe(this);
		this.getCommand("ef").setExecutor(cmd);
		
		Server server = this.getServer();
		PluginManager pm = server.getPluginManager();
				
		//Listener
		pm.registerEvents(new EFListener(this), this);
		
		log.info("[ExtraFlight] ExtraFlight has been enabled.");
	}
	
	@Override
	public void onDisable(){
		// Writes the in-memory configuration from getConfig back to config.yml.
		this.saveConfig();
		log.info("[ExtraFlight] ExtraFlight has been disabled.");
	}
	
	public void createConfig(){
		PluginDescriptionFile descFile = this.getDescription();
		
		File configFile = new File(this.getDataFolder(),"config.yml");
		// With no file on disk this yields an empty configuration, so the save below writes an
		// empty config.yml.
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		// An existing config.yml is never overwritten here.
		if (configFile.exists() != true){
			System.out.println("["+descFile.getName()+"] Creating Config.yml");
			try {
				config.save(configFile);
				log.info("["+descFile.getName()+"] Created Config.yml.");
			} catch( IOException e){
				log.info("["+descFile.getName()+"] Error while creating the config:");
				e.printStackTrace();
			}
		}
	}
	
}

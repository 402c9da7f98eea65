/*
 * Runs the plugin's startup: it points the /home and /sethome commands at one shared command
 * handler, looks up the Vault economy and permission services into static fields, adds missing
 * defaults to config.yml and loads the per-player homes file. Homes live in their own YAML file,
 * homes.yml in the data folder, kept in a cached field. getHomes loads it lazily on first use,
 * reloadHomes rereads it from disk, and saveHomes writes the cached copy back. The command handler
 * reads and writes homes only through these methods and the static services.
 */
package de.syredex.bukkit.Homestead;

import de.syredex.bukkit.Homestead.events.Commands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Homestead extends JavaPlugin {

    private Logger log = Logger.getLogger("Minecraft");

    public static Economy economy = null;
    public static Permission permission = null;
    private Commands HomeCommand;
    private FileConfiguration homes = null;
    private File homesFile = null;
    private FileConfiguration config;
    private Homestead plugin;

    @Override
    public void onEnable() {
        // All setup steps share one try, so an exception in an early step skips every later step,
        // including loading homes, while onEnable still returns normally.
        try {
            this.registerEvents();
            this.setupEconomy();
            this.setupPermissions();
            this.createConfig();
            // Called only for its side effect of filling the homes cache.
            this.getHomes();
        } catch ( Exception e ) {
            logSev("Error while enabling:");
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
    }

    /**
     * One Commands instance serves both labels and tells them apart by the label it receives.
     */
    private void registerEvents() {
        this.HomeCommand = new Commands(this);
        getCommand("home").setExecutor(HomeCommand);
        getCommand("sethome").setExecutor(HomeCommand);
    }

    /**
     * Only absent keys receive defaults, so values an admin has edited survive; saveConfig then
     * writes the merged result to config.yml.
     */
    private void createConfig() {
        config = getConfig();
        if (config.get("useEconomy") == null) {
            config.set("useEconomy", false);
        }
        if (config.get("WithdrawAmount") == null) {
            config.set("WithdrawAmount", 10.0);
        }
        saveConfig();
    }

    public void logInfo(String info) {
        log.info("[Homestead] " + info);
    }

    public void logWarn(String warning) {
        log.warning("[Homestead] " + warning);
    }

    public void logSev(String sev) {
        log.severe("[Homestead] " + sev);
    }

    public void sendMessage(Player player, String msg) {
        player.sendMessage(ChatColor.DARK_GREEN + "[Homestead] " + ChatColor.GOLD + msg);
    }

    public void sendError(Player player, String error) {
        player.sendMessage(ChatColor.DARK_GREEN + "[Homestead] " + ChatColor.RED + error);
    }

    /**
     * onEnable ignores the result; if no provider is registered, the static field is left
     * unchanged.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }

    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }

    /**
     * The File handle is created once and reused by saveHomes. Each call replaces the cached
     * configuration with a fresh read from disk.
     */
    public void reloadHomes() {
        if (homesFile == null) {
            homesFile = new File(getDataFolder(), "homes.yml");
        }
        homes = YamlConfiguration.loadConfiguration(homesFile);

        InputStream defConfigStream = this.getResource("homes.yml");
        // Only when the jar bundles a homes.yml are its values set as defaults, the header set,
        // and the file written straight away.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            homes.setDefaults(defConfig);
            homes.options().header("Here are saved all home datas.");
            this.saveHomes();
        }
    }

    /**
     * After the first load, every caller gets the same object, so values set but not yet saved are
     * visible to all of them.
     */
    public FileConfiguration getHomes() {
        if (homes == null) {
            this.reloadHomes();
        }
        return homes;
    }

    public void saveHomes() {
        // homesFile is set only by reloadHomes, so nothing is written before the first load.
        if ((homes == null) || (homesFile == null)) {
            return;
        }
        try {
            homes.save(homesFile);
        } catch (IOException ex) {
            // The write error is logged, not thrown, so callers carry on as if the save had
            // worked.
            Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Konfiguration konnte nicht nach " + homesFile + " geschrieben werden.", ex);
        }
    }
}

/*
 * Keeps the plugin's shared FlyList of player names in step with joins, quits and kicks, and can
 * cancel the server's flying kick. Quit and kick drop a name unless the player is both op and
 * holds ExtraFlight.RememberMode; join restores flight for a listed player with either one.
 */
package de.syredex.bukkit.ExtraFlight.Listener;

import de.syredex.bukkit.ExtraFlight.ExtraFlight;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EFListener implements Listener {
	
	ExtraFlight plugin;
	
	public EFListener(ExtraFlight plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event)
	{
		Player Spieler = event.getPlayer();
		
		// Only this reason text, ignoring case, counts as the flying kick; other kicks take the
		// plain removal rule.
		if(event.getReason().equalsIgnoreCase("Flying is not enabled on this Server"))
		{
			if(Spieler.hasPermission("ExtraFlight.avoidKick"))
			{
				event.setLeaveMessage("");
				// The kick is cancelled and the removal branch is skipped, so the name stays in
				// FlyList.
				event.setCancelled(true);
			}
			else
			{
				if(!((Spieler.hasPermission("ExtraFlight.RememberMode") && Spieler.isOp())))
				{
					if(plugin.FlyList.contains(Spieler.getName()))
					{
						plugin.FlyList.remove(Spieler.getName());
					}
				}
			}
		}
		else
		{
			if(!((Spieler.hasPermission("ExtraFlight.RememberMode") && Spieler.isOp())))
			{
				if(plugin.FlyList.contains(Spieler.getName()))
				{
					plugin.FlyList.remove(Spieler.getName());
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event)
	{
		Player Spieler = event.getPlayer();
		
		if(!((Spieler.hasPermission("ExtraFlight.RememberMode") && Spieler.isOp())))
		{
			if(plugin.FlyList.contains(Spieler.getName()))
			{
				plugin.FlyList.remove(Spieler.getName());
			}
		}
		
	}
	
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		Player Spieler = event.getPlayer();
		
		if(plugin.FlyList.contains(Spieler.getName()))
		{
			if(!Spieler.hasPermission("ExtraFlight.RememberMode") && !Spieler.isOp())
			{
				plugin.FlyList.remove(Spieler.getName());
			}
			else
			{
				// Flight is allowed first, since Bukkit rejects setFlying(true) for a player not
				// allowed to fly.
				Spieler.setAllowFlight(true);
				Spieler.setFlying(true);
				plugin.log.info("Remembered " + Spieler.getName() + "'s flymode.");
			}
		}
	}

}

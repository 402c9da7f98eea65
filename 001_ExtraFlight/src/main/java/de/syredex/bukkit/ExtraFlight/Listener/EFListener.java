package de.syredex.bukkit.ExtraFlight.Listener;

import de.syredex.bukkit.ExtraFlight.ExtraFlight;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EFListener implements Listener{

	ExtraFlight plugin;
	
	public EFListener(ExtraFlight plugin){
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event){
		Player spieler = event.getPlayer();
		// Only a kick with exactly this reason, ignoring case, is cancelled, and only for holders
		// of ExtraFlight.avoidKick.
		if(event.getReason().equalsIgnoreCase("Flying is not enabled on this Server")){
			if(spieler.hasPermission("ExtraFlight.avoidKick")){
				event.setLeaveMessage(null);
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event){
		Player Spieler = event.getPlayer();
		if(this.plugin.FlyList.contains(Spieler.getName())){
			this.plugin.FlyList.remove(Spieler.getName());
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player Spieler = event.getPlayer();
		// Names are dropped on join as well as quit, so a returning player always starts untoggled
		// and the next /ef turns flight on.
		if(this.plugin.FlyList.contains(Spieler.getName())){
			this.plugin.FlyList.remove(Spieler.getName());
		}
	}
}

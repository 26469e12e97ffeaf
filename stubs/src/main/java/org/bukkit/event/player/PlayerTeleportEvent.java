// Stand-in for the Bukkit 1.8 server API: a player is teleported.
package org.bukkit.event.player;

import lombok.Getter;
import org.bukkit.Location;
import org.bukkit.entity.Player;

@Getter
public class PlayerTeleportEvent extends PlayerMoveEvent {
	public enum TeleportCause { ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, UNKNOWN }

	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player, from, to);
		this.cause = cause;
	}
}

// Stand-in for the Bukkit 1.8 server API: a player is leaving (or was kicked).
package org.bukkit.event.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerQuitEvent extends Event {
	private final Player player;
	private final String quitMessage;
}

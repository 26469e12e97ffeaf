// Stand-in for the Bukkit 1.8 server API: a player died.
package org.bukkit.event.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerDeathEvent extends Event {
	private final Player entity;
	private final String deathMessage;
}

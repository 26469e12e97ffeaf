// Stand-in for the Bukkit 1.8 server API: a player right-clicks an entity.
package org.bukkit.event.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerInteractEntityEvent extends Event implements Cancellable {
	private final Player player;
	private final Entity rightClicked;
}

// Stand-in for the Bukkit 1.8 server API: a player moves; cancelling keeps it where it was.
package org.bukkit.event.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerMoveEvent extends Event implements Cancellable {
	private final Player player;
	private final Location from, to;
}

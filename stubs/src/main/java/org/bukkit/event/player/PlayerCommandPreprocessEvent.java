// Stand-in for the Bukkit 1.8 server API: a player typed a "/" line, before it runs.
package org.bukkit.event.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerCommandPreprocessEvent extends Event implements Cancellable {
	private final Player player;
	private final String message;
}

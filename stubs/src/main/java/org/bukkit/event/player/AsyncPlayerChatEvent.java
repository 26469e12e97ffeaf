// Stand-in for the Bukkit 1.8 server API: a chat line; the recipients get String.format(format, display name, message).
package org.bukkit.event.player;

import java.util.Set;
import lombok.Getter;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
public class AsyncPlayerChatEvent extends Event implements Cancellable {
	private final Player player;
	private final String message;
	private final Set<Player> recipients;
	private String format = "<%1$s> %2$s";

	public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
		this.player = who;
		this.message = message;
		this.recipients = players;
	}

	public void setFormat(String format) {
		String.format(format, player.getDisplayName(), message);
		this.format = format;
	}
}

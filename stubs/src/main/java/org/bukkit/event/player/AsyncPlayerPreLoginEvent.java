// Stand-in for the Bukkit 1.8 server API: a player is logging in (fired off the main thread).
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import org.bukkit.event.Event;

@Getter
@Setter
@RequiredArgsConstructor
public class AsyncPlayerPreLoginEvent extends Event {
	public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

	private final String name;
	private final InetAddress address;
	private final UUID uniqueId;
	private Result loginResult = Result.ALLOWED;
	private String kickMessage = "";
}

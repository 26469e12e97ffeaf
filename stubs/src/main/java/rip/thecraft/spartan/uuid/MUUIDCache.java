// Stand-in for the Spartan library (the maker's): name <-> UUID of every player seen logging in.
package rip.thecraft.spartan.uuid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public final class MUUIDCache implements Listener {
	private static final Map<String, UUID> UUIDS = new ConcurrentHashMap<>();
	private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();

	public static UUID uuid(String name) {
		return UUIDS.get(name.toLowerCase());
	}

	public static String name(UUID uuid) {
		return NAMES.get(uuid);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPreLogin(AsyncPlayerPreLoginEvent event) {
		UUIDS.put(event.getName().toLowerCase(), event.getUniqueId());
		NAMES.put(event.getUniqueId(), event.getName());
	}
}

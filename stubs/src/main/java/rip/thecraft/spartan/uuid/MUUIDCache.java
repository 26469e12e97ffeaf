// Stand-in for the Spartan library (the maker's): name <-> UUID of every player seen logging in, kept in
// a file of Spartan's folder and read back when it starts.
package rip.thecraft.spartan.uuid;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public final class MUUIDCache implements Listener {
	private static final Map<String, UUID> UUIDS = new ConcurrentHashMap<>();
	private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();

	private final File file;

	public MUUIDCache(File file) {
		this.file = file;
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
		saved.getKeys(false).forEach(id -> remember(UUID.fromString(id), saved.getString(id)));
	}

	public static UUID uuid(String name) {
		return UUIDS.get(name.toLowerCase());
	}

	public static String name(UUID uuid) {
		return NAMES.get(uuid);
	}

	private static void remember(UUID uuid, String name) {
		UUIDS.put(name.toLowerCase(), uuid);
		NAMES.put(uuid, name);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public synchronized void onPreLogin(AsyncPlayerPreLoginEvent event) throws IOException {
		remember(event.getUniqueId(), event.getName());
		YamlConfiguration saved = new YamlConfiguration();
		NAMES.forEach((uuid, name) -> saved.set(uuid.toString(), name));
		saved.save(file);
	}
}

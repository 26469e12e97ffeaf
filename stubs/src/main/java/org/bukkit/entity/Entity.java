// Stand-in for the Bukkit 1.8 server API: anything in the world, with its metadata.
package org.bukkit.entity;

import java.util.*;
import java.util.concurrent.*;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Entity {
	private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();
	@Getter
	private final EntityType type;
	private Location location;
	@Getter
	private final UUID uniqueId;
	@Setter
	private float fallDistance;
	@Getter
	private boolean dead;

	public Entity(EntityType type, Location location, UUID uniqueId) {
		this.type = type;
		this.location = location.clone();
		this.uniqueId = uniqueId;
	}

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }

	// Stand-in: moves the entity without an event (walking, respawning).
	public void setLocation(Location location) { this.location = location.clone(); }

	public boolean teleport(Location location) {
		// This always succeeds, even for a removed entity; CraftBukkit's teleport returns false
		// for a dead entity or one carrying a passenger.
		setLocation(location);
		return true;
	}

	public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
	public void remove() { dead = true; }

	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
		values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return new ArrayList<>(metadata.getOrDefault(key, List.of()));
	}

	public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

	public void removeMetadata(String key, Plugin plugin) {
		List<MetadataValue> values = metadata.get(key);
		if (values != null) values.removeIf(v -> v.getOwningPlugin() == plugin);
	}
}

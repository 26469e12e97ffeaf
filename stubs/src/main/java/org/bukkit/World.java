// Stand-in for the Bukkit 1.8 server API: the one flat world; its clock runs one tick per 50 ms.
package org.bukkit;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.block.Block;
import org.bukkit.entity.*;

public class World {
	private final String name;
	private final List<Entity> entities = new CopyOnWriteArrayList<>();
	private long time, setAt = System.currentTimeMillis();

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public long getTime() { return (time + (System.currentTimeMillis() - setAt) / 50) % 24000; }

	public void setTime(long time) {
		this.time = time % 24000;
		this.setAt = System.currentTimeMillis();
	}

	/**
	 * Fixed here; Bukkit returns the world's stored, settable spawn point.
	 */
	public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
	public int getMaxHeight() { return 256; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
		players.removeIf(player -> player.getWorld() != this);
		return players;
	}

	public List<Entity> getEntities() {
		entities.removeIf(Entity::isDead);
		List<Entity> all = new ArrayList<>(getPlayers());
		all.addAll(entities);
		return all;
	}

	public List<LivingEntity> getLivingEntities() {
		return getEntities().stream().filter(entity -> entity instanceof LivingEntity).map(entity -> (LivingEntity) entity).toList();
	}

	public Chunk[] getLoadedChunks() {
		List<Location> places = new ArrayList<>(List.of(getSpawnLocation()));
		getEntities().forEach(entity -> places.add(entity.getLocation()));
		return places.stream().map(l -> new Chunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4)).distinct().toArray(Chunk[]::new);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		// Only a plain Entity or LivingEntity here; Bukkit returns the type's own subclass and
		// throws for types it cannot spawn.
		Entity entity = type.isAlive() ? new LivingEntity(type, location, UUID.randomUUID()) : new Entity(type, location, UUID.randomUUID());
		entities.add(entity);
		return entity;
	}
}

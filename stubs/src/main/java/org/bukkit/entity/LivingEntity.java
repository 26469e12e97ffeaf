// Stand-in for the Bukkit 1.8 server API: an entity with health.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public class LivingEntity extends Entity {
	private double health = 20;

	public LivingEntity(EntityType type, Location location, UUID uuid) { super(type, location, uuid); }

	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
		this.health = health;
	}

	public double getHealth() { return health; }
	/**
	 * Fixed at 20 here; Bukkit's maximum differs by entity type.
	 */
	public double getMaxHealth() { return 20; }
}

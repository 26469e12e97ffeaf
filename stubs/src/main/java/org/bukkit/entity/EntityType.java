// Stand-in for the Bukkit 1.8 server API: kinds of entity (alive = a LivingEntity).
package org.bukkit.entity;

public enum EntityType {
	PLAYER(true), ZOMBIE(true), SKELETON(true), CREEPER(true), SPIDER(true), ENDERMAN(true), BLAZE(true), SLIME(true),
	WITCH(true), PIG(true), COW(true), SHEEP(true), CHICKEN(true), WOLF(true), HORSE(true), VILLAGER(true),
	IRON_GOLEM(true), ARMOR_STAND(true), DROPPED_ITEM(false), ARROW(false), EXPERIENCE_ORB(false), PRIMED_TNT(false),
	MINECART(false), BOAT(false);

	private final boolean alive;

	EntityType(boolean alive) { this.alive = alive; }
	public boolean isAlive() { return alive; }
}

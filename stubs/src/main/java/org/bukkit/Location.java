// Stand-in for the Bukkit 1.8 server API: a position (and facing) in a world.
package org.bukkit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@AllArgsConstructor
public class Location implements Cloneable {
	private final World world;
	private double x, y, z;
	@Setter
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location subtract(double x, double y, double z) { return add(-x, -y, -z); }

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) { throw new AssertionError(e); }
	}

	/**
	 * This stub prints the world name and coordinates to one decimal. Bukkit's Location prints as
	 * Location{world=...,x=...}.
	 */
	@Override
	public String toString() { return String.format("%s %.1f, %.1f, %.1f", world.getName(), x, y, z); }
}

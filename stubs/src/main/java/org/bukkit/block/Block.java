// Stand-in for the Bukkit 1.8 server API: one block of the flat world (y 0-63 stone, the rest air).
package org.bukkit.block;

import lombok.AllArgsConstructor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

@AllArgsConstructor
public class Block {
	private final World world;
	private final int x, y, z;

	public Material getType() { return y >= 0 && y < 64 ? Material.STONE : Material.AIR; }
	public boolean isEmpty() { return getType() == Material.AIR; }
	public Location getLocation() { return new Location(world, x, y, z); }
}

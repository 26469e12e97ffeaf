// Stand-in for the Bukkit 1.8 server API: a loaded 16x16 column of the world.
package org.bukkit;

public record Chunk(World world, int x, int z) {
}

// Stand-in for the Bukkit 1.8 server API: game modes.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

	public int getValue() { return ordinal(); }
}

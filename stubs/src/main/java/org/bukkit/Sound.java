// Stand-in for the Bukkit 1.8 server API: sounds a player can be played.
package org.bukkit;

public enum Sound {
	CLICK, ENDERMAN_TELEPORT, LEVEL_UP, NOTE_BASS, NOTE_PIANO, NOTE_PLING, ORB_PICKUP, SUCCESSFUL_HIT, VILLAGER_NO, VILLAGER_YES
}

// Stand-in for the Bukkit 1.8 server API: the order handlers run in (LOWEST first, MONITOR last).
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

// Stand-in for the Bukkit 1.8 server API: a plugin.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}

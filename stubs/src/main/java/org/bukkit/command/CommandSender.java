// Stand-in for the Bukkit 1.8 server API: whoever runs a command (a player or the console).
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.permissions.ServerOperator;

public interface CommandSender extends ServerOperator {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);

	default Server getServer() { return Bukkit.getServer(); }
}

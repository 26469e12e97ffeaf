// Stand-in for the Bukkit 1.8 server API: a command registered in the command map.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
	private final String name;

	protected Command(String name) { this.name = name; }

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// With no arguments this gives every visible name, not Bukkit's empty list, and the names
		// are not sorted.
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		List<String> names = new ArrayList<>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(last) && (!(sender instanceof Player) || ((Player) sender).canSee(player))) names.add(player.getName());
		}
		return names;
	}

	public String getName() { return name; }
}

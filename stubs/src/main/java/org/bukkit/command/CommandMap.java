// Stand-in for the Bukkit 1.8 server API: the server's commands by label (the first registered keeps a
// label; every command is also reachable as "fallbackprefix:name").
package org.bukkit.command;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import org.bukkit.ChatColor;

public class CommandMap {
	private final Map<String, Command> known = new ConcurrentSkipListMap<>();

	public boolean register(String fallbackPrefix, Command command) {
		known.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
		return known.putIfAbsent(command.getName().toLowerCase(), command) == null;
	}

	public Command getCommand(String name) { return known.get(name.toLowerCase()); }

	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		Command command = getCommand(args[0]);
		if (command == null) return false;
		try {
			command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		} catch (Throwable t) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			t.printStackTrace();
		}
		return true;
	}

	public List<String> tabComplete(CommandSender sender, String cmdLine) {
		int space = cmdLine.indexOf(' ');
		if (space < 0) {
			return known.keySet().stream().filter(label -> !label.contains(":") && label.startsWith(cmdLine.toLowerCase())).map(label -> "/" + label).toList();
		}
		Command command = getCommand(cmdLine.substring(0, space));
		return command == null ? null : command.tabComplete(sender, cmdLine.substring(0, space), cmdLine.substring(space + 1).split(" ", -1));
	}
}

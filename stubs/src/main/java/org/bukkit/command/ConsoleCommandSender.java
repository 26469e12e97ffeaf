// Stand-in for the Bukkit 1.8 server API: the console; what it is sent is printed "[Console] text" and kept.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void sendMessage(String message) { Server.print(getName(), message, received); }

	// Stand-in: every message the console was sent, colour codes stripped.
	public List<String> getReceived() { return received; }
	@Override
	public String getName() { return "Console"; }
	@Override
	public boolean hasPermission(String name) { return true; }
	@Override
	public boolean isOp() { return true; }
	@Override
	public void setOp(boolean value) { throw new UnsupportedOperationException("The console is always op"); }
}

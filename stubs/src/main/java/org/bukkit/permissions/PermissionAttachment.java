// Stand-in for the Bukkit 1.8 server API: permission nodes a plugin sets on a player.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public synchronized Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }
	public synchronized void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
	public synchronized void unsetPermission(String name) { permissions.remove(name.toLowerCase()); }
}

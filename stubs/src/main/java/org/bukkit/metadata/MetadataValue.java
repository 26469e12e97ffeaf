// Stand-in for the Bukkit 1.8 server API: a value a plugin attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();

	Plugin getOwningPlugin();

	default String asString() { return String.valueOf(value()); }
}

// Stand-in for the Bukkit 1.8 server API: a metadata value that never changes.
package org.bukkit.metadata;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.plugin.Plugin;

@AllArgsConstructor
public class FixedMetadataValue implements MetadataValue {
	@Getter
	private final Plugin owningPlugin;
	private final Object value;

	@Override
	public Object value() { return value; }
}

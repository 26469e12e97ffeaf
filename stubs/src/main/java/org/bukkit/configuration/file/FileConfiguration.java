// Stand-in for the Bukkit 1.8 server API: a configuration kept in a file (YAML through snakeyaml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public abstract class FileConfiguration extends ConfigurationSection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	protected FileConfiguration() { super(new LinkedHashMap<>(), null); }
	public FileConfigurationOptions options() { return options; }
	public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

	public void loadFromString(String contents) {
		map.clear();
		Object loaded = new Yaml().load(contents);
		// A top level that is not a map leaves this empty, where Bukkit throws
		// InvalidConfigurationException.
		if (loaded instanceof Map) map.putAll((Map<String, Object>) loaded);
	}

	public String saveToString() {
		Map<String, Object> values = new LinkedHashMap<>();
		// Only FileConfiguration defaults are written; Bukkit copies any default section.
		if (options.copyDefaults() && defaults instanceof FileConfiguration) overlay(values, ((FileConfiguration) defaults).map);
		return new Yaml().dumpAsMap(overlay(values, map));
	}

	private static Map<String, Object> overlay(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			if (value instanceof Map) into.put(key, overlay(into.get(key) instanceof Map ? (Map<String, Object>) into.get(key) : new LinkedHashMap<>(), (Map<String, Object>) value));
			else into.put(key, value);
		});
		return into;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}
}

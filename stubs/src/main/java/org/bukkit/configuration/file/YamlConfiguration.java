// Stand-in for the Bukkit 1.8 server API: a YAML configuration.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.stream.Collectors;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			// Read errors throw here; Bukkit logs them and returns the empty configuration.
			if (file.exists()) config.loadFromString(Files.readString(file.toPath()));
		} catch (IOException e) { throw new UncheckedIOException(e); }
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
		return config;
	}
}

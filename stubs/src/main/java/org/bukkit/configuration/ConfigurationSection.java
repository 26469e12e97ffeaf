// Stand-in for the Bukkit 1.8 server API: "a.b.c" paths over nested maps, falling back to defaults.
package org.bukkit.configuration;

import java.util.*;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
	protected final Map<String, Object> map;
	protected ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
		this.map = map;
		this.defaults = defaults;
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) return get(path.substring(0, dot)) instanceof ConfigurationSection head ? head.get(path.substring(dot + 1)) : null;
		Object value = map.get(path), fallback = defaults == null ? null : defaults.get(path);
		ConfigurationSection sub = fallback instanceof ConfigurationSection section ? section : null;
		// When only the defaults hold a section, the new map is not put into this one, so values
		// set on it are lost; Bukkit creates the section in place.
		if (value instanceof Map || value == null && sub != null) return new ConfigurationSection(value == null ? new LinkedHashMap<>() : (Map<String, Object>) value, sub);
		return value != null ? value : fallback;
	}

	public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection section ? section : null; }

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) section.remove(keys[keys.length - 1]); else section.put(keys[keys.length - 1], value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof ConfigurationSection ? null : value.toString();
	}

	public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
		return list;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		map.forEach((key, value) -> {
			keys.add(key);
			if (deep && value instanceof Map) getConfigurationSection(key).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
		});
		// Defaults' keys are always added here; Bukkit adds them only when copyDefaults is on.
		if (defaults != null) keys.addAll(defaults.getKeys(deep));
		return keys;
	}
}

// Stand-in for the Bukkit 1.8 server API: a map (its id is the MAP item's data value) and its renderers.
// A new map has no renderer of its own; each player keeps its canvas between renders.
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class MapView {
	@Getter
	private final short id;
	private final List<MapRenderer> renderers = new CopyOnWriteArrayList<>();
	private final Map<UUID, MapCanvas> canvases = new ConcurrentHashMap<>();

	public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); }

	public void addRenderer(MapRenderer renderer) {
		renderers.add(renderer);
		renderer.initialize(this);
	}

	public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }

	// Stand-in: what the server does each tick for a player holding the map.
	public MapCanvas render(Player player) {
		MapCanvas canvas = canvases.computeIfAbsent(player.getUniqueId(), id -> new MapCanvas());
		renderers.forEach(renderer -> renderer.render(this, canvas, player));
		return canvas;
	}
}

// Stand-in for the Bukkit 1.8 server API: what a player sees, an inventory above its own.
package org.bukkit.inventory;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Player;

@Getter
@AllArgsConstructor
public class InventoryView {
	private final Player player;
	private final Inventory topInventory;

	public Inventory getBottomInventory() { return player.getInventory(); }
}

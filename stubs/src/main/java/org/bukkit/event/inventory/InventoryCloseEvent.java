// Stand-in for the Bukkit 1.8 server API: a player closed an inventory view.
package org.bukkit.event.inventory;

import lombok.AllArgsConstructor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

@AllArgsConstructor
public class InventoryCloseEvent extends Event {
	private final InventoryView view;

	public Player getPlayer() { return view.getPlayer(); }
	public Inventory getInventory() { return view.getTopInventory(); }
}

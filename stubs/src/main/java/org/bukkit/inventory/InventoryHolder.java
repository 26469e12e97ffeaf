// Stand-in for the Bukkit 1.8 server API: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}

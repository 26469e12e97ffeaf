// Stand-in for the Bukkit 1.8 server API: a slot of an open inventory view was clicked. Raw slots number
// the top inventory first, then the player's 27 storage slots, then its 9 hotbar slots.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final ClickType click;
	private final int rawSlot, slot;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.click = click;
		int top = view.getTopInventory().getSize();
		this.slot = rawSlot < top ? rawSlot : (rawSlot - top + 9) % 36;
	}

	public Player getWhoClicked() { return view.getPlayer(); }
	public Inventory getInventory() { return view.getTopInventory(); }

	public Inventory getClickedInventory() {
		return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
	}

	public int getRawSlot() { return rawSlot; }
	public int getSlot() { return slot; }
	public ClickType getClick() { return click; }
	public ItemStack getCurrentItem() { return getClickedInventory().getItem(slot); }
}

// Stand-in for the Bukkit 1.8 server API: a player's 36 slots (0-8 the hotbar), its armour and held slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int held;

	/**
	 * Unlike the server, this stub only stores the slot and never tells the client of the change.
	 */
	public PlayerInventory(Player player) { super(player, 36, "Inventory"); }
	public ItemStack[] getArmorContents() { return armor.clone(); }

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++) armor[i] = items == null || i >= items.length || items[i] == null ? null : items[i].clone();
	}

	public ItemStack getItemInHand() {
		ItemStack item = getItem(held);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) { setItem(held, item); }
	public int getHeldItemSlot() { return held; }

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		this.held = slot;
	}
}

// Stand-in for the Bukkit 1.8 server API: slots of item stacks. getItem gives the stored stack itself
// (changes to it show), setItem stores a copy, as CraftBukkit does.
package org.bukkit.inventory;

import java.util.HashMap;
import lombok.AccessLevel;
import lombok.Getter;
import org.bukkit.Material;

@Getter
public class Inventory {
	private final InventoryHolder holder;
	@Getter(AccessLevel.NONE)
	private final ItemStack[] items;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return items.length; }
	public ItemStack getItem(int index) { return items[index]; }

	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() { return items.clone(); }

	public void setContents(ItemStack[] contents) {
		// A contents array longer than the inventory is cut off here without complaint;
		// CraftBukkit throws IllegalArgumentException when it is longer than the size.
		for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
	}

	public void clear() { for (int i = 0; i < items.length; i++) items[i] = null; }

	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) return i;
		}
		return -1;
	}

	// Removes every stack equal to the item (type, data, meta and amount).
	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++) {
			if (item.equals(items[i])) items[i] = null;
		}
	}

	/**
	 * A null among the items fails here with a NullPointerException; CraftBukkit rejects null
	 * items with IllegalArgumentException.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			int amount = add[i].getAmount(), max = add[i].getMaxStackSize();
			for (int s = 0; s < items.length && amount > 0; s++) {
				if (items[s] != null && items[s].isSimilar(add[i]) && items[s].getAmount() < max) {
					int moved = Math.min(amount, max - items[s].getAmount());
					items[s].setAmount(items[s].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int s = 0; s < items.length && amount > 0; s++) {
				if (items[s] == null) {
					items[s] = add[i].clone();
					items[s].setAmount(Math.min(amount, max));
					amount -= items[s].getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = add[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}
}

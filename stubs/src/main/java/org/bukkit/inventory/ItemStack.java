// Stand-in for the Bukkit 1.8 server API: a stack of items (type, amount, data value, meta).
package org.bukkit.inventory;

import java.util.Objects;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

@Getter
public class ItemStack implements Cloneable {
	private final Material type;
	@Setter
	private int amount;
	private final short durability;
	@Getter(AccessLevel.NONE)
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public int getMaxStackSize() { return type.getMaxStackSize(); }

	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		// Only SKULL_ITEM gets a meta subclass here; every other type gets plain ItemMeta, where
		// Bukkit gives type-specific metas such as BookMeta or LeatherArmorMeta.
		return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public boolean hasItemMeta() { return meta != null && !meta.equals(new ItemMeta()); }

	public boolean setItemMeta(ItemMeta itemMeta) {
		this.meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		ItemMeta itemMeta = getItemMeta();
		itemMeta.addEnchant(enchantment, level, true);
		setItemMeta(itemMeta);
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability && Objects.equals(getItemMeta(), other.getItemMeta());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	/**
	 * Meta is left out of the hash here, while Bukkit's hashCode includes it.
	 */
	@Override
	public int hashCode() { return Objects.hash(type, amount, durability); }

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) { throw new AssertionError(e); }
	}

	// Stand-in: "TYPE:data xAmount" then the meta.
	@Override
	public String toString() {
		return type + ":" + durability + " x" + amount + (hasItemMeta() ? meta.toString() : "");
	}
}

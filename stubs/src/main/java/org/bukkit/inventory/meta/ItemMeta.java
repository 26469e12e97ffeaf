// Stand-in for the Bukkit 1.8 server API: an item's name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	@Getter
	@Setter
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		// Only the maximum level is checked here; Bukkit also refuses a level below the
		// enchantment's start level unless restrictions are ignored.
		if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) return false;
		return !Objects.equals(enchants.put(enchantment, level), level);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.enchants = new LinkedHashMap<>(enchants);
			return copy;
		} catch (CloneNotSupportedException e) { throw new AssertionError(e); }
	}

	@Override
	public boolean equals(Object o) { return o instanceof ItemMeta && o.toString().equals(toString()); }
	@Override
	public int hashCode() { return toString().hashCode(); }

	// Stand-in: ' "name" [lore | lore] ENCHANTMENT level'.
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(displayName == null ? "" : " \"" + displayName + "\"");
		if (lore != null) text.append(" [").append(String.join(" | ", lore)).append("]");
		enchants.forEach((enchantment, level) -> text.append(" ").append(enchantment.getName()).append(" ").append(level));
		return text.toString();
	}
}

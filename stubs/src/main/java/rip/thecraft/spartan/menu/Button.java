// Stand-in for the Spartan library (the maker's): one item of a menu and what clicking it does.
package rip.thecraft.spartan.menu;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class Button {
	public abstract String getName(Player player);

	public List<String> getDescription(Player player) {
		return null;
	}

	public abstract Material getMaterial(Player player);

	public byte getDamageValue(Player player) {
		return 0;
	}

	public void clicked(Player player, int slot, ClickType clickType) {
	}

	public static void playFail(Player player) {
		player.playSound(player.getLocation(), Sound.NOTE_BASS, 20F, 0.1F);
	}

	public static void playSuccess(Player player) {
		player.playSound(player.getLocation(), Sound.NOTE_PIANO, 20F, 15F);
	}

	ItemStack getButtonItem(Player player) {
		ItemStack item = new ItemStack(getMaterial(player), 1, getDamageValue(player));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(getName(player));
		List<String> description = getDescription(player);
		if (description != null) {
			meta.setLore(description);
		}
		item.setItemMeta(meta);
		return item;
	}
}

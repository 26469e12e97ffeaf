// Stand-in for the Spartan library (the maker's): the dye closest to a chat colour.
package rip.thecraft.spartan.util;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;

public final class ColorUtil {
	public static DyeColor toDyeColor(ChatColor color) {
		return switch (color) {
			case BLACK -> DyeColor.BLACK;
			case DARK_BLUE, BLUE -> DyeColor.BLUE;
			case DARK_GREEN -> DyeColor.GREEN;
			case DARK_AQUA -> DyeColor.CYAN;
			case DARK_RED, RED -> DyeColor.RED;
			case DARK_PURPLE -> DyeColor.PURPLE;
			case GOLD -> DyeColor.ORANGE;
			case GRAY -> DyeColor.SILVER;
			case DARK_GRAY -> DyeColor.GRAY;
			case GREEN -> DyeColor.LIME;
			case AQUA -> DyeColor.LIGHT_BLUE;
			case LIGHT_PURPLE -> DyeColor.MAGENTA;
			case YELLOW -> DyeColor.YELLOW;
			default -> DyeColor.WHITE;
		};
	}
}

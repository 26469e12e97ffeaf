// Stand-in for the maker's server fork's CC: colour code strings and '&' translation.
package gg.manny.server.util.chatcolor;

import org.bukkit.ChatColor;

public final class CC {
	public static final String BOLD = ChatColor.BOLD.toString();
	public static final String DARK_RED = ChatColor.DARK_RED.toString();
	public static final String GOLD = ChatColor.GOLD.toString();
	public static final String GRAY = ChatColor.GRAY.toString();
	public static final String GREEN = ChatColor.GREEN.toString();
	public static final String RED = ChatColor.RED.toString();
	public static final String STRIKETHROUGH = ChatColor.STRIKETHROUGH.toString();
	public static final String WHITE = ChatColor.WHITE.toString();
	public static final String YELLOW = ChatColor.YELLOW.toString();

	public static String translate(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}

// Stand-in for the Bukkit 1.8 server API: dye colours (wool data = ordinal, dye data = 15 - ordinal).
package org.bukkit;

public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

	public byte getWoolData() { return (byte) ordinal(); }
	public byte getDyeData() { return (byte) (15 - ordinal()); }
}

// Stand-in for the Bukkit 1.8 server API: block and item types (with their largest stack).
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAND, GLASS, WOOL, GOLD_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, TNT,
	OBSIDIAN, CHEST, WORKBENCH, ENDER_CHEST, PACKED_ICE, STAINED_GLASS, STAINED_CLAY, STAINED_GLASS_PANE,
	IRON_PICKAXE(1), IRON_AXE(1), FLINT_AND_STEEL(1), APPLE, BOW(1), ARROW, COAL, DIAMOND, IRON_INGOT, GOLD_INGOT,
	EMERALD, IRON_SWORD(1), DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), DIAMOND_AXE(1), STICK, MUSHROOM_SOUP(1), BREAD,
	IRON_HELMET(1), IRON_CHESTPLATE(1), IRON_LEGGINGS(1), IRON_BOOTS(1), DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1),
	DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1), GOLDEN_APPLE, SIGN(16), BUCKET(16), WATER_BUCKET(1), SNOW_BALL(16),
	LEATHER, PAPER, BOOK, EGG(16), COMPASS, FISHING_ROD(1), INK_SACK, MAP, COOKED_BEEF, ENDER_PEARL(16), BLAZE_ROD,
	POTION(1), SKULL_ITEM, ENCHANTED_BOOK(1), NAME_TAG;

	private final int maxStack;

	Material() { this(64); }
	Material(int maxStack) { this.maxStack = maxStack; }
	public int getMaxStackSize() { return maxStack; }

	/**
	 * Names not listed here, such as GOLD_SWORD, give null in this stub, while Bukkit's Material
	 * knows them.
	 */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) return material;
		}
		return null;
	}
}

// Stand-in for CraftBukkit 1.8's shaded jopt-simple string helper.
package org.bukkit.craftbukkit.libs.joptsimple.internal;

public final class Strings {
	private Strings() {
	}

	public static String join(Iterable<String> pieces, String separator) { return String.join(separator, pieces); }
}

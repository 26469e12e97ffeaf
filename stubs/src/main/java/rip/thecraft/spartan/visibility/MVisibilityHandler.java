// Stand-in for the Spartan library (the maker's): whether a viewer should see a player as online.
package rip.thecraft.spartan.visibility;

import org.bukkit.entity.Player;

public final class MVisibilityHandler {
	public static boolean treatAsOnline(Player target, Player viewer) {
		return viewer.canSee(target);
	}
}

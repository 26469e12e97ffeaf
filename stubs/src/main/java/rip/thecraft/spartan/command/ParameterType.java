// Stand-in for the Spartan library (the maker's): turns one command word into a value (null = refused, already told).
package rip.thecraft.spartan.command;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public interface ParameterType<T> {
	T transform(CommandSender sender, String source);

	default List<String> tabComplete(Player player, Set<String> flags, String source) {
		return Collections.emptyList();
	}
}

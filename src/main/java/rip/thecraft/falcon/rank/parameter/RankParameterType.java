/*
 * Parses a rank argument by name, and offers rank display names as tab completions.
 */
package rip.thecraft.falcon.rank.parameter;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.spartan.command.ParameterType;

public class RankParameterType implements ParameterType<Rank> {

    @Override
    public Rank transform(final CommandSender sender, final String source) {
        Rank rank = Falcon.getInstance().getRankHandler().getByName(source);

        // An unknown rank gets a message to the sender, and null is still returned to the caller.
        if (rank == null) {
            sender.sendMessage(ChatColor.RED + "Rank " + source + " not found.");
        }

        return rank;
    }

    @Override
    public List<String> tabComplete(final Player player, final Set<String> flags, final String source) {
        // Completion matches display names by a case-insensitive prefix, so "mo" offers a rank
        // shown as "Moderator". An empty argument lists every rank.
        return Falcon.getInstance().getRankHandler().getRanks().stream()
                .map(Rank::getDisplayName)
                .filter(name -> StringUtils.startsWithIgnoreCase(name, source))
                .collect(Collectors.toList());
    }
}

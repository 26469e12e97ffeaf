/*
 * Sends the sender two lines: the colored names of all non-hidden ranks, and the online players
 * they may see with a count. Both lists are built in ascending order and then reversed.
 */
package rip.thecraft.falcon.command.other;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.joptsimple.internal.Strings;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.visibility.MVisibilityHandler;

@AllArgsConstructor
public class ListCommand {

    private final Falcon plugin;

    @Command(names = "list", description = "Lists all online players")
    public void execute(CommandSender sender) {
        List<String> ranks = plugin.getRankHandler().getRanks().stream().sorted(Rank::compareTo).filter(rank -> !rank.isHidden()).map(Rank::getColouredName).collect(Collectors.toList());
        // A player sender only sees players that MVisibilityHandler treats as online for them,
        // while the console sees everyone. Sorting is by each player's profile Rank.
        List<String> players = plugin.getServer().getOnlinePlayers().stream().filter(onlinePlayer -> !(sender instanceof Player) || MVisibilityHandler.treatAsOnline(onlinePlayer, (Player) sender)).sorted(Comparator.comparing(player -> plugin.getProfileHandler().getByPlayer(player).getRank())).map(player -> plugin.getProfileHandler().getByPlayer(player).getPlayerListName()).collect(Collectors.toList());

        // Reversing turns both ascending sorts into descending order, so the ranks and players
        // that sort last are printed first.
        Collections.reverse(ranks);
        Collections.reverse(players);

        sender.sendMessage(Strings.join(ranks, ChatColor.RESET + ", "));
        // The count uses every online player, not the filtered list, so it can exceed the number
        // of names shown.
        sender.sendMessage("(" + plugin.getServer().getOnlinePlayers().size() + "/" + plugin.getServer().getMaxPlayers() + "): " + Strings.join(players, ChatColor.RESET + ", "));
    }
}

/*
 * Lets a player claim their rank's reclaim once per server. The commands stored for their rank id
 * in the server handler's reclaim data run from the console, and then the reclaim time is saved to
 * the profile. A second command lets players with the clear permission reset that state for
 * another profile so its owner can reclaim again.
 */
package rip.thecraft.falcon.command.player;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;

@AllArgsConstructor
public class ReclaimCommand {

    private final Falcon plugin;

    @Command(names = {"reclaim", "claim"})
    public void execute(Player sender) {
        Profile profile = plugin.getProfileHandler().getByPlayer(sender);

        // A true hasReclaim means the reclaim is still available. The false branch tells the
        // player they have already used it.
        if (profile.getServer().hasReclaim()) {
            String rankName = profile.getRank().getId();
            Map<String, List<String>> reclaimData = plugin.getServerHandler().getReclaimData();

            if (reclaimData.containsKey(rankName)) {
                List<String> commands = reclaimData.get(rankName);

                // For each stored command, the first slash is removed and every [name] is replaced
                // by the player's name. So "/give [name] diamond" runs from the console as "give"
                // followed by the player's name and "diamond".
                commands.forEach(cmd -> plugin.getServer().dispatchCommand(
                        plugin.getServer().getConsoleSender(), cmd.replaceFirst("/", "").replace("[name]", sender.getName())));
                // The time is stored and the profile saved only after the commands are dispatched,
                // and only when the rank has reclaim data.
                profile.getServer().setLastReclaim(System.currentTimeMillis());
                profile.save();
                sender.sendMessage(ChatColor.GREEN + "You have reclaimed your " + profile.getRank().getColouredName() + ChatColor.GREEN + " rank.");
            } else {
                sender.sendMessage(ChatColor.RED + "Your rank doesn't appear to have a reclaim, please contact staff if you believe this is an error.");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "You have already used your reclaim on this server.");
        }
    }

    @Command(names = { "reclaim remove", "claim remove", "reclaim clear", "claim clear" }, permission = "falcon.reclaim.clear")
    public void clear(Player sender, Profile profile) {
        // A profile whose reclaim is still available has nothing to reset, so the command stops
        // here.
        if (profile.getServer().hasReclaim()) {
            sender.sendMessage(
                    ChatColor.RED + profile.getUsername()+ ChatColor.RED + " hasn't used his reclaim on this server."
            );
            return;
        }

        profile.getServer().setLastReclaim(-1);
        profile.save();

        sender.sendMessage(ChatColor.GREEN + "Reset " + profile.getUsername() + ChatColor.GREEN + " reclaim.");
    }
}

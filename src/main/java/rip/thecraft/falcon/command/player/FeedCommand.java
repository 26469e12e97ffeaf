/*
 * Fills a target's food level and saturation to 20, which is a full hunger bar, then confirms to
 * the sender by the target's display name.
 */
package rip.thecraft.falcon.command.player;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class FeedCommand {

    @Command(names = "feed", permission = "falcon.command.feed")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        target.setFoodLevel(20);
        target.setSaturation(20F);

        player.sendMessage(ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " has been fed.");
    }
}

/*
 * Shows the target's ping in milliseconds, read through BukkitReflection, with a color for its
 * range.
 */
package rip.thecraft.falcon.command.player;

import gg.manny.server.util.chatcolor.CC;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.util.BukkitReflection;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class PingCommand {

    @Command(names = "ping")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        int ping = BukkitReflection.getPing(target);

        // Above 400 is dark red, 201 to 400 is red, 101 to 200 is yellow, and 100 or less is
        // green. For example, 150 shows in yellow.
        player.sendMessage(ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + "'s ping is "
                + (ping > 400 ? CC.DARK_RED
                : (ping > 200 ?
                CC.RED : (ping > 100 ?  CC.YELLOW : CC.GREEN))) + ping + "ms" + ChatColor.GOLD + ".");
    }
}

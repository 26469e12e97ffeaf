/*
 * Two commands set the time of the world the caller stands in, one to day and one to night, and
 * report that world's name.
 */
package rip.thecraft.falcon.command.other;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;

public class TimeCommand {

    @Command(names = "day", permission = "falcon.command.time")
    public void execute(Player player) {
        // World time is counted in ticks over a 24000-tick day. Here 4000 falls in daytime and
        // 18000 below falls at midnight.
        player.getLocation().getWorld().setTime(4000);
        player.sendMessage(ChatColor.GOLD + "Set the time of " + ChatColor.WHITE + player.getLocation().getWorld().getName()
                + ChatColor.GOLD + " to " + ChatColor.WHITE + "day" + ChatColor.GOLD + ".");
    }

    @Command(names = "night", permission = "falcon.command.time")
    public void night(Player player) {
        player.getLocation().getWorld().setTime(18000);
        player.sendMessage(ChatColor.GOLD + "Set the time of " + ChatColor.WHITE + player.getLocation().getWorld().getName()
                + ChatColor.GOLD + " to " + ChatColor.WHITE + "night" + ChatColor.GOLD + ".");

    }

}

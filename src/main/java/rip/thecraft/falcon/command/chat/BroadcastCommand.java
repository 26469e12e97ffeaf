/*
 * Broadcasts a message to the whole server, with colour codes translated and an optional prefix.
 */
package rip.thecraft.falcon.command.chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Flag;

public class BroadcastCommand {

    @Command(
            names = {"broadcast", "bc"},
            permission = "falcon.command.broadcast"
    )
    public void execute(CommandSender sender, @Flag("r") boolean raw, String message) {
        // The -r flag drops the "[Broadcast]" prefix. '&' codes in the message become colour
        // codes, so "&aHi" shows in green.
        Bukkit.broadcastMessage(
                (raw ? "" : ChatColor.GRAY + "[" + ChatColor.DARK_RED + "Broadcast" + ChatColor.GRAY + "] " + ChatColor.WHITE) +
                        ChatColor.translateAlternateColorCodes('&', message)
        );
    }

}

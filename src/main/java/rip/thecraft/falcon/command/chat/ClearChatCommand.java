/*
 * Clears chat for players without the clear-chat permission by flooding them with blank lines,
 * then announces who cleared it.
 */
package rip.thecraft.falcon.command.chat;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.command.Command;

@AllArgsConstructor
public class ClearChatCommand {

    private final Falcon plugin;

    @Command(names = {"clearchat", "cc"}, permission = "falcon.command.clearchat", description = "Clear the chat for normal users")
    public void execute(CommandSender sender) {
        // Each player without the permission receives 300 blank lines, which pushes older messages
        // out of view; staff holding the permission keep their history.
        for (int i = 0; i < 300; i++) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                if (player.hasPermission("falcon.command.clearchat")) continue;
                player.sendMessage(" ");
            }
        }

        // Sent to every player, including staff, after the blank lines, so it stays visible at the
        // bottom of the cleared chat.
        plugin.getServer().broadcastMessage(ChatColor.GREEN + "Chat has been cleared by " + Falcon.getDisplayName(sender) + ChatColor.GREEN + ".");
    }
}

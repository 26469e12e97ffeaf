/*
 * Toggles the chat-muted flag on ChatHandler and announces the new state to the whole server.
 */
package rip.thecraft.falcon.command.chat;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.command.Command;

@AllArgsConstructor
public class MuteChatCommand {

    private final Falcon plugin;

    @Command(names = {"mutechat", "tc", "togglechat"}, permission = "falcon.command.mutechat")
    public void execute(CommandSender sender) {
        // Reads the flag back after flipping it, so the broadcast says "muted" exactly when chat
        // has just been muted.
        plugin.getChatHandler().setChatMuted(!plugin.getChatHandler().isChatMuted());
        plugin.getServer().broadcastMessage(ChatColor.GREEN + "Chat has been " + (plugin.getChatHandler().isChatMuted() ? "muted" : "unmuted") + " by " + Falcon.getDisplayName(sender) + ChatColor.GREEN + ".");
    }

}

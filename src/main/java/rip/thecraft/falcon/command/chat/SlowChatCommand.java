/*
 * Sets or clears the chat delay on ChatHandler. The time argument is parsed by DateUtil to
 * milliseconds and stored as whole seconds; an existing slow mode must be turned off before a new
 * delay can be set.
 */
package rip.thecraft.falcon.command.chat;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.util.DateUtil;

@AllArgsConstructor
public class SlowChatCommand {

    private final Falcon plugin;

    @Command(names = "slowchat", permission = "falcon.command.slowchat")
    public void execute(CommandSender sender, String time) {
        // The conversion truncates, so 90000 ms becomes 90 seconds, while anything under 1000 ms
        // becomes 0 and is treated as "off".
        int chatDelay = (int) TimeUnit.MILLISECONDS.toSeconds(DateUtil.fromString(time));

        // "off" or any non-positive delay clears slow mode; the command refuses if chat is not
        // currently slowed.
        if (time.equalsIgnoreCase("off") || chatDelay <= 0) {
            if (plugin.getChatHandler().getChatDelay() <= 0) {
                sender.sendMessage(ChatColor.RED + "Chat isn't currently slowed.");
                return;
            }

            plugin.getServer().broadcastMessage(ChatColor.GREEN + "Chat has been unslowed by " + Falcon.getDisplayName(sender) + ChatColor.GREEN + ".");
            plugin.getChatHandler().setChatDelay(0);
            return;
        }

        // A running delay cannot be replaced directly; the sender must turn it off first and then
        // set the new value.
        if (plugin.getChatHandler().getChatDelay() > 0) {
            sender.sendMessage(ChatColor.RED + "Chat is already slowed.");
            return;
        }

        plugin.getChatHandler().setChatDelay(chatDelay);
        plugin.getServer().broadcastMessage(ChatColor.GREEN + "Chat has been slowed by " + Falcon.getDisplayName(sender) + ChatColor.GREEN + ".");
    }

}

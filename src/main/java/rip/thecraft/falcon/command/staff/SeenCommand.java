/*
 * Shows how long ago a target profile was last seen and whether it is online. For offline targets
 * it adds a line giving a time from the profile's server data, labelled with the name of the
 * server running the command.
 */
package rip.thecraft.falcon.command.staff;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.data.ServerData;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.util.DateUtil;

public class SeenCommand {
    @Command(names = "seen", permission = "falcon.staff")
    public void execute(CommandSender sender, Profile target) {
        // Online status is judged by whether getPlayer returns a player, while the time always
        // comes from getDateLastSeen.
        sender.sendMessage(ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " has been "
                + ((target.getPlayer() == null) ? ChatColor.DARK_RED + "offline" : ChatColor.GREEN + "online") + ChatColor.GOLD + " for "
                + ChatColor.WHITE + DateUtil.formatDateDiff(target.getDateLastSeen().getTime()) + ChatColor.GOLD + ".");

        ServerData serverData = target.getServer();

        if (target.getPlayer() == null) {
            String serverName = Falcon.getInstance().getServerHandler().getServer().getServerName();

            // Falls back to "N/A" when the profile has no server data or that data has no
            // last-seen date.
            sender.sendMessage(ChatColor.GOLD + "Last seen on " + ChatColor.WHITE + serverName
                    + ChatColor.GOLD + ": " + ((serverData != null && serverData.getLastSeen() != null) ? DateUtil.formatDateDiff(serverData.getLastSeen().getTime()) : "N/A"));
        }
    }
}

/*
 * Staff chat: with no argument (defaulting to "toggle") it flips the sender's staffChat setting.
 * Any other text is broadcast to every server as a StaffMessagePacket carrying server name, sender
 * name and message. On receipt, each online player with the staff permission and staff alerts on
 * sees the formatted line.
 */
package rip.thecraft.falcon.command.staff;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.data.ProfileData;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;
import rip.thecraft.spartan.xpacket.XPacket;

public class StaffChatCommand {
    @Command(names = {"staffchat", "sc"}, async = true, permission = "falcon.staff")
    public static void handleMessage(Player player, @Param(defaultValue = "toggle", wildcard = true) String message) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);
        ProfileData profileData = profile.getProfileData();

        // The default value and a literal message of "toggle" both take this branch, so the word
        // "toggle" on its own cannot be sent as a message.
        if (message.equals("toggle")) {
            // Flips staffChat in the profile data only; nothing in this method saves the profile.
            profileData.setStaffChat(!profileData.isStaffChat());

            player.sendMessage((profileData.isStaffChat() ? ChatColor.GREEN : ChatColor.RED) + "Staff chat has been " + (profileData.isStaffChat() ? "enabled" : "disabled") + ".");
            return;
        }

        new rip.thecraft.falcon.staff.packet.StaffMessagePacket(ChatColor.GRAY + "[" + Falcon.getInstance().getServerHandler().getServer().getServerName() + "] " +
                ChatColor.DARK_PURPLE + player.getName() + ChatColor.GRAY + ": " + ChatColor.LIGHT_PURPLE + message);

        // The packet carries the raw parts, and each receiving server formats the line itself.
        new StaffMessagePacket(Falcon.getInstance().getServerHandler().getServer().getServerName(), player.getName(), message).sendToAll();
    }

    @AllArgsConstructor
    private static class StaffMessagePacket implements XPacket {
        private String serverName;
        private String playerName;
        private String message;

        @Override
        public void onReceive() {
            for (Player player : Falcon.getInstance().getServer().getOnlinePlayers()) {
                if (player.hasPermission("falcon.staff")) {
                    // Receivers are filtered by the staffAlerts flag, not by their staffChat
                    // setting.
                    if (Falcon.getInstance().getProfileHandler().getByPlayer(player).isStaffAlerts()) {
                        player.sendMessage(ChatColor.GRAY + "[" + serverName + "] " + ChatColor.DARK_PURPLE + playerName + ChatColor.GRAY + ": " + ChatColor.LIGHT_PURPLE + message);
                    }
                }
            }
        }
    }
}

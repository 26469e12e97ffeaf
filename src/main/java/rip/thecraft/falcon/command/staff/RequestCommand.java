/*
 * Sends a free-text help request from a player to staff on all servers that receive the packet. It
 * uses the same "request" cooldown key as reports, two minutes long, and confirms to the sender
 * before broadcasting. Each receiver prints the request to its online players who have the staff
 * permission and alerts on.
 */
package rip.thecraft.falcon.command.staff;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.xpacket.XPacket;

public class RequestCommand {
    @Command(names = {"request", "helpop"}, async = true)
    public void execute(Player player, String message) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);

        // When the cooldown check returns true the method returns without sending or resetting the
        // timer.
        if (profile.handleCooldown("request"))
            return;

        profile.addCooldown("request", 2, TimeUnit.MINUTES);

        player.sendMessage(ChatColor.GREEN + "Your request has been sent to all of our staff members online.");
        new RequestPacket(Falcon.getInstance().getServerHandler().getServer().getServerName(), player.getName(), message).sendToAll();
    }

    @AllArgsConstructor
    private class RequestPacket implements XPacket {
        private String serverName;
        private String playerName;
        private String message;

        @Override
        public void onReceive() {
            for (Player player : Falcon.getInstance().getServer().getOnlinePlayers()) {
                if (player.hasPermission("falcon.staff")) {
                    // Staff who have turned alerts off with the alerts command do not see
                    // requests.
                    if (Falcon.getInstance().getProfileHandler().getByPlayer(player).isStaffAlerts()) {
                        player.sendMessage(ChatColor.DARK_PURPLE + "[Request] " + ChatColor.GRAY + "[" + serverName + "] " + ChatColor.WHITE
                                + playerName + ChatColor.GRAY + ": " + ChatColor.LIGHT_PURPLE + message);
                    }
                }
            }
        }
    }
}

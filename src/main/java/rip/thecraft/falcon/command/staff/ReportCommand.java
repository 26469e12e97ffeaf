/*
 * Lets a player report another player to staff on every server that receives the packet. The
 * command checks that the sender is not reporting themselves or a staff member, then applies a
 * two-minute cooldown. It increments and saves the target's report count and broadcasts a
 * ReportPacket; each receiver shows the report to its online staff who have alerts enabled.
 */
package rip.thecraft.falcon.command.staff;

import gg.manny.server.util.chatcolor.CC;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.xpacket.XPacket;

public class ReportCommand {
    @Command(names = "report", async = true)
    public void execute(Player player, Profile target, String message) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);

        // Compares profile objects by reference, so this only catches the case where the profile
        // handler returns the same instance for both.
        if (profile == target) {
            player.sendMessage(ChatColor.RED + "Nope! You can't report yourself.");
            return;
        }

        if (target.hasPermission("falcon.staff")) {
            player.sendMessage(CC.RED + "You can't report a staff member.");
            return;
        }

        // The cooldown key "request" is also used by RequestCommand, so a report and a help
        // request share one two-minute timer. When handleCooldown returns true the command stops
        // before the timer is reset.
        if (profile.handleCooldown("request"))
            return;

        profile.addCooldown("request", 2, TimeUnit.MINUTES);

        player.sendMessage(ChatColor.GREEN + "Your report has been sent to all of our staff members online.");

        // The count is raised and saved before the packet is built, so the number sent includes
        // this report: a target with 3 earlier reports is shown as (4).
        target.getProfileData().setReports(target.getProfileData().getReports() + 1);
        target.save();

        new ReportPacket(Falcon.getInstance().getServerHandler().getServer().getServerName(), player.getName(), target.getUsername(), target.getProfileData().getReports(), message).sendToAll();
    }

    @AllArgsConstructor
    private class ReportPacket implements XPacket {
        private String serverName;
        private String playerName;
        private String targetName;
        private int targetReports;
        private String message;

        @Override
        public void onReceive() {
            for (Player player : Falcon.getInstance().getServer().getOnlinePlayers()) {
                if (player.hasPermission("falcon.staff")) {
                    // A staff member sees the report only if their staffAlerts flag is on, the
                    // flag AlertsCommand toggles.
                    if (Falcon.getInstance().getProfileHandler().getByPlayer(player).isStaffAlerts()) {
                        player.sendMessage(ChatColor.DARK_PURPLE + "[Report] " + ChatColor.GRAY + "[" + serverName + "] " + ChatColor.WHITE
                                + playerName + ChatColor.GRAY + " reported " + ChatColor.RED + targetName + " (" + targetReports + ")" + ChatColor.GRAY + ": "
                                + ChatColor.LIGHT_PURPLE + message);
                    }
                }
            }
        }
    }
}

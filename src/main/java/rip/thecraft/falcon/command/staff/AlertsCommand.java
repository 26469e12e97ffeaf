/*
 * Toggles whether the running player gets staff alert broadcasts. The staffAlerts flag it flips is
 * the one that the report, request and staff chat packet receivers check before showing a message.
 */
package rip.thecraft.falcon.command.staff;

import gg.manny.server.util.chatcolor.CC;

import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;

public class AlertsCommand {
    @Command(names = {"alerts", "staffalerts"}, permission = "falcon.command.alerts")
    public void execute(Player player) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);
        // The message on the next line reads the flag again after this flip, so it reports the new
        // state.
        profile.setStaffAlerts(!profile.isStaffAlerts());
        player.sendMessage(profile.isStaffAlerts() ? CC.GREEN + "You have enabled staff alerts." : CC.RED + "You have disabled staff alerts.");
    }
}

/*
 * Issues a ban with an expiry parsed from the time argument through PunishmentUtil. An unparsable
 * time or an already active ban is reported to the sender, and nothing is saved.
 */
package rip.thecraft.falcon.command.punishment;

import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Flag;

public class TempBanCommand {

    @Command(names = {"tempban", "tban"}, permission = "falcon.command.tempban", async = true)
    public void execute(CommandSender sender, @Flag("s") boolean silent, Profile target, String time, String reason) {
        PunishmentUtil.punish(sender, target, ProfilePunishmentType.BAN, time, reason, silent);
    }
}

/*
 * Issues a blacklist on the target through PunishmentUtil with no time, so no expiry is set; the s
 * flag is passed on as the broadcast's silent setting.
 */
package rip.thecraft.falcon.command.punishment;

import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Flag;

public class BlacklistCommand {

    @Command(names = {"blacklist", "bl"}, permission = "falcon.command.blacklist", async = true)
    public void execute(CommandSender sender, @Flag("s") boolean silent, Profile target, String reason) {
        PunishmentUtil.punish(sender, target, ProfilePunishmentType.BLACKLIST, null, reason, silent);
    }
}

/*
 * Kicks an online player. The kick is first recorded as a punishment through PunishmentUtil, and
 * the disconnect is then scheduled on the main server thread with that punishment's kick message.
 */
package rip.thecraft.falcon.command.punishment;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Flag;

public class KickCommand {

    @Command(names = {"kick"}, permission = "falcon.command.kick", async = true)
    public void execute(CommandSender sender, @Flag("s") boolean silent, Profile target, String reason) {
        Player player = target.getPlayer();
        // Offline targets are refused before anything is recorded.
        if (player == null) {
            sender.sendMessage(ChatColor.RED + target.getUsername() + " is not online.");
            return;
        }

        // For KICK with no time, PunishmentUtil skips both the already-punished check and the time
        // parse, so it returns a punishment here rather than null.
        ProfilePunishment punishment = PunishmentUtil.punish(sender, target, ProfilePunishmentType.KICK, null, reason, silent);
        // The command runs async, so kickPlayer is deferred to the main thread with runTask.
        Falcon.getInstance().getServer().getScheduler().runTask(Falcon.getInstance(), () -> player.kickPlayer(punishment.getKickMessage(null)));
    }
}

/*
 * Shared steps for issuing and lifting punishments on a profile. punish refuses a second active
 * punishment of the same type (kicks excepted), parses an optional duration, appends a filled-in
 * record, saves the profile and broadcasts a packet with the target and punishment UUIDs. pardon
 * marks the active record as removed, saves and broadcasts the same kind of packet. On any refusal
 * both report to the sender and return before saving.
 */
package rip.thecraft.falcon.command.punishment;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.falcon.profile.punishment.packet.PunishmentBroadcastPacket;
import rip.thecraft.spartan.util.DateUtil;

final class PunishmentUtil {

    static ProfilePunishment punish(CommandSender sender, Profile target, ProfilePunishmentType type, String time, String reason, boolean silent) {
        // Kicks may repeat, so only other types are checked for an existing active punishment.
        if (type != ProfilePunishmentType.KICK && target.getActivePunishment(type) != null) {
            sender.sendMessage(ChatColor.RED + target.getUsername() + " is already " + type.getAction() + ".");
            return null;
        }

        ProfilePunishment punishment = new ProfilePunishment();
        // A null time leaves the expiry unset. A time DateUtil cannot parse aborts before the
        // profile is changed.
        if (time != null) {
            try {
                punishment.setExpiresAt(DateUtil.parseDateDiff(time, true));
            } catch (Exception e) {
                sender.sendMessage(ChatColor.RED + "Value " + time + " cannot be parsed as time.");
                return null;
            }
        }

        punishment.setType(type);
        punishment.setReason(reason);
        // Non-player senders such as the console are recorded with a null issuer.
        punishment.setIssuedBy(sender instanceof Player ? ((Player) sender).getDisplayName() : null);
        punishment.setIssuedAt(System.currentTimeMillis());
        target.getPunishments().add(punishment);
        // The profile is saved before the broadcast, which names the punishment only by UUID.
        target.save();

        new PunishmentBroadcastPacket(target.getUuid(), punishment.getUuid(), silent).sendToAll();
        return punishment;
    }

    static void pardon(CommandSender sender, Profile target, ProfilePunishmentType type, String reason, boolean silent) {
        ProfilePunishment punishment = target.getActivePunishment(type);
        if (punishment == null) {
            sender.sendMessage(ChatColor.RED + target.getUsername() + " is not " + type.getAction() + ".");
            return;
        }

        punishment.setRemovedAt(System.currentTimeMillis());
        // Removers are recorded by account name, where issuers get the display name; non-player
        // senders give null.
        punishment.setRemovedBy(sender instanceof Player ? sender.getName() : null);
        punishment.setRemovalReason(reason);
        target.save();

        new PunishmentBroadcastPacket(target.getUuid(), punishment.getUuid(), silent).sendToAll();
    }
}

/*
 * Lists the other accounts that share any recorded IP address with the target, coloured by status.
 * Accounts are gathered per address from the profile handler into a map keyed by UUID, so an
 * account seen on several addresses appears once. The target itself is removed before counting.
 * The command runs async, and each alt's profile is loaded again to read its punishments and
 * online player.
 */
package rip.thecraft.falcon.command.punishment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.ProfileHandler;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.command.Command;

public class AltsCommand {

    @Command(names = {"alts", "alt"}, permission = "falcon.command.alts", async = true)
    public void execute(CommandSender sender, Profile target) {
        ProfileHandler profileHandler = Falcon.getInstance().getProfileHandler();
        // LinkedHashMap keeps first-seen order for the listing, while the UUID key removes
        // duplicates.
        Map<UUID, Profile> alts = new LinkedHashMap<>();

        for (String address : target.getIpAddresses()) {
            profileHandler.getProfileByAddress(address).forEach(alt -> alts.put(alt.getUuid(), alt));
        }
        // The target always matches its own addresses, so it is taken out here.
        alts.remove(target.getUuid());

        if (alts.isEmpty()) {
            sender.sendMessage(ChatColor.RED + target.getUsername() + " has no alts.");
            return;
        }

        sender.sendMessage(ChatColor.GOLD + target.getUsername() + "'s alts (" + alts.size() + ") " + ChatColor.GRAY + "["
                + ChatColor.GREEN + "Online" + ChatColor.GRAY + ", " + ChatColor.RED + "Banned" + ChatColor.GRAY + ", Offline]: "
                + alts.values().stream().map(alt -> {
                    Profile profile = profileHandler.loadProfile(alt.getUuid(), alt.getUsername(), null);
                    boolean banned = profile.getActivePunishment(ProfilePunishmentType.BAN) != null || profile.getActivePunishment(ProfilePunishmentType.BLACKLIST) != null;
                    // Online takes precedence over banned: an online alt with an active ban or
                    // blacklist still shows green, and gray means offline and not banned.
                    return (profile.getPlayer() != null ? ChatColor.GREEN : banned ? ChatColor.RED : ChatColor.GRAY) + profile.getUsername();
                }).collect(Collectors.joining(ChatColor.GRAY + ", ")));
    }
}

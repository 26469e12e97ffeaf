/*
 * Chat commands for rank grants. Two of them open menus, one to view a player's grants and one to
 * build a new grant. Two operator-only commands act directly: one adds a timed or permanent grant,
 * and the other flags every active grant as removed. Each direct change saves the profile and then
 * broadcasts a PlayerRankSyncPacket with the player's uuid and a rank id. All four commands run
 * asynchronously.
 */
package rip.thecraft.falcon.rank.command;

import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.cache.CacheProfile;
import rip.thecraft.falcon.profile.grant.ProfileGrant;
import rip.thecraft.falcon.profile.grant.menu.GrantBuilderMenu;
import rip.thecraft.falcon.profile.grant.menu.GrantsMenu;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.falcon.rank.packet.PlayerRankSyncPacket;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;
import rip.thecraft.spartan.util.DateUtil;
import rip.thecraft.spartan.util.TimeUtils;

public class GrantCommands {

    @Command(names = {"grants"}, permission = "falcon.grants.view", async = true)
    public void grants(Player sender, CacheProfile player) {
        new GrantsMenu(player.getProfile()).openMenu(sender);
    }

    @Command(names = {"grant"}, permission = "falcon.grant.add", async = true)
    public void grant(Player sender, CacheProfile player) {
        // Only the issuer and the issue time are set here, and the builder menu gathers the rest
        // for the target profile.
        ProfileGrant grant = new ProfileGrant();
        grant.setIssuedBy(sender.getUniqueId());
        grant.setIssuedAt(System.currentTimeMillis());
        new GrantBuilderMenu(grant, player.getProfile()).openMenu(sender);
    }

    @Command(names = {"opgrant", "setrank"}, hidden = true, permission = "op", async = true)
    public void opgrant(CommandSender sender, CacheProfile player, Rank rank, @Param(name = "time", defaultValue = "lifetime") String input, String reason) {
        final long duration;
        // "lifetime", "forever" and "permanent", in any case, mean no expiry, which is marked by
        // -1. Any other input goes to DateUtil.
        switch (input.toLowerCase()) {
            case "lifetime":
            case "forever":
            case "permanent": {
                duration = -1L;
                break;
            }
            default: {
                try {
                    // The duration is the current time minus the parsed timestamp, so a parsed
                    // time one hour earlier gives 3,600,000 ms. Any parsing exception reports the
                    // value and returns before a grant is made.
                    duration = System.currentTimeMillis() - DateUtil.parseDateDiff(input, false);
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "Value " + input + " cannot be parsed as time.");
                    return;
                }
            }
        }
        Profile profile = player.getProfile();
        ProfileGrant grant = new ProfileGrant();
        grant.setIssuedAt(System.currentTimeMillis());
        grant.setRank(rank);
        grant.setReason(reason);
        if (duration != -1) {
            // Permanent grants get no expiry. Timed grants expire 500 ms past the duration, so a
            // one-hour grant ends an hour and half a second from now.
            grant.setExpiresAt(System.currentTimeMillis() + duration + 500L);
        }
        profile.getGrants().add(grant);
        profile.save();
        // The displayed length carries the same 500 ms and is cut to whole seconds, so 3,600,500
        // ms shows as 3600 seconds. For -1, "for" and "ever" join into "forever".
        sender.sendMessage(ChatColor.GREEN + "You've granted " + ChatColor.WHITE + profile.getUsername() + ChatColor.GREEN + " the " + grant.getRank().getColouredName() + ChatColor.GREEN + " rank for" + (duration == -1 ? "ever" : " " + TimeUtils.formatIntoDetailedString((int) TimeUnit.MILLISECONDS.toSeconds(duration + 500L))) + " for " + grant.getReason() + ".");
        // Sent after the save, with the id of the rank just granted.
        new PlayerRankSyncPacket(profile.getUuid(), grant.getRank().getId()).sendToAll();
    }

    /*
     * Admin command to remove all active grants from an account.
     */
    @Command(names = {"removegrants", "cleargrants"}, hidden = true, permission = "op", async = true)
    public void clearGrants(CommandSender sender, CacheProfile player, String reason) {
        Profile profile = player.getProfile();
        sender.sendMessage(ChatColor.GREEN + "Removing " + profile.getDisplayName() + ChatColor.GREEN + " active grants...");
        // Active grants are flagged with removal time, reason and remover instead of being
        // deleted, and a console sender leaves the remover null. Inactive grants stay as they are.
        for (ProfileGrant grant : profile.getGrants()) {
            if (grant.isActive()) {
                grant.setRemovedAt(System.currentTimeMillis());
                grant.setRemovalReason(reason);
                grant.setRemovedBy(sender instanceof Player ? ((Player) sender).getUniqueId() : null);
                sender.sendMessage(ChatColor.GREEN + "> Removed " + grant.getRank().getColouredName() + ChatColor.GREEN + " grant.");
            }
        }
        profile.save();
        // The profile is saved once after all flags are set, and the packet carries whatever
        // profile.getRank() reports after the removals.
        new PlayerRankSyncPacket(profile.getUuid(), profile.getRank().getId()).sendToAll();
    }

}

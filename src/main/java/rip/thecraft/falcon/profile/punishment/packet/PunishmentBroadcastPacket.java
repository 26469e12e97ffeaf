/*
 * Announces a punishment being issued or removed once the packet is received. It reloads the
 * target's profile, looks the punishment up by id, and builds a plain chat line plus a copy with a
 * hover tooltip. Holders of falcon.punishment.view.internal get the tooltip copy, and everyone
 * else gets the plain line unless the packet is silent. For kicking types it also schedules kicks
 * for the target and for other online accounts whose address is among the target's stored
 * addresses.
 */
package rip.thecraft.falcon.profile.punishment.packet;

import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mkremins.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.util.TimeUtils;
import rip.thecraft.spartan.xpacket.XPacket;

public class PunishmentBroadcastPacket implements XPacket {

    private UUID targetUuid;
    private UUID punishmentId;
    private boolean silent;

    public PunishmentBroadcastPacket(final UUID targetUuid, final UUID punishmentId, final boolean silent) {
        this.targetUuid = targetUuid;
        this.punishmentId = punishmentId;
        this.silent = silent;
    }

    @Override
    public void onReceive() {
        // The profile comes from pullProfileUpdates, and the punishment must be in its list for
        // anything below to run; otherwise only a console line is printed.
        Profile profile = Falcon.getInstance().getProfileHandler().pullProfileUpdates(targetUuid);
        Player player = profile.getPlayer();

        ProfilePunishment punishment = profile.getPunishments().stream().filter(p -> p.getUuid().equals(punishmentId)).findAny().orElse(null);

        if (punishment == null) {
            System.out.println("Tried to send punishment " + punishmentId.toString() + " but wasn't able to find. (" + targetUuid.toString() + ")");

            return;
        }

        // An online target shows its player list name, while an offline one falls back to rank
        // game color plus username, with & codes translated either way.
        String looks = ChatColor.translateAlternateColorCodes('&', profile.getPlayer() != null && profile.getPlayer().isOnline() ? profile.getPlayerListName() : (profile.getRank().getGameColor() + profile.getUsername()));

        // A removal credits removedBy and an issue credits issuedBy; a null or empty value falls
        // back to a bold dark red Console.
        String issuer;
        if (punishment.getRemovedAt() != null) {
            issuer = (punishment.getRemovedBy() != null && !punishment.getRemovedBy().isEmpty()) ? punishment.getRemovedBy() : ChatColor.DARK_RED.toString() + ChatColor.BOLD + "Console";
        } else {
            issuer = (punishment.getIssuedBy() != null && !punishment.getIssuedBy().isEmpty()) ? punishment.getIssuedBy() : ChatColor.DARK_RED.toString() + ChatColor.BOLD + "Console";
        }

        String silently = silent ? ChatColor.YELLOW + "silently " : "";

        // The issue-or-removal branch keys on removalReason, while the issuer choice above keys on
        // removedAt.
        if (punishment.getRemovalReason() == null) {
            // For example, a BAN with no expiry reads "permanently banned", a MUTE with an expiry
            // reads "temporarily muted", and BLACKLIST or KICK get no qualifier.
            String timeSizeInfo = ((punishment.getType() == ProfilePunishmentType.BLACKLIST || punishment.getType() == ProfilePunishmentType.KICK) ? "" : punishment.getExpiresAt() == null ? "permanently " : "temporarily ");
            // Remaining time is converted to whole seconds, so an expiry 90,000 ms away yields 90
            // before formatting; blacklists and records with no expiry get no length.
            String lengthInfo = ((punishment.getType() == ProfilePunishmentType.BLACKLIST || punishment.getExpiresAt() == null) ? "" : (" " + TimeUtils.formatIntoDetailedString((int) TimeUnit.MILLISECONDS.toSeconds(punishment.getExpiresAt() - System.currentTimeMillis()))));
            String line = looks + ChatColor.GREEN + " was " + silently + ChatColor.GREEN + timeSizeInfo + punishment.getType().getAction() + " by " + issuer + ChatColor.GREEN + lengthInfo + ".";

            FancyMessage internalVersion = new FancyMessage(line);
            internalVersion.formattedTooltip(Arrays.asList(
                    new FancyMessage("Issued by: ").color(ChatColor.YELLOW).then(issuer),
                    new FancyMessage("Reason: ").color(ChatColor.YELLOW).then(punishment.getReason()).color(ChatColor.RED)
            ));

            if (punishment.getType().canKick()) {
                if (player != null) {
                    // runTask defers the kick onto the server's main thread.
                    Falcon.getInstance().getServer().getScheduler()
                            .runTask(Falcon.getInstance(), () -> player.kickPlayer(punishment.getKickMessage(null)));
                }

                // kick other accounts sharing one of the punished player's addresses
                for (Player pl : Bukkit.getOnlinePlayers()) {
                    // Addresses are compared as the Base64 of each player's textual host address,
                    // and the target's own UUID is skipped; matching accounts are kicked with a
                    // message naming the target.
                    if (!pl.getUniqueId().equals(profile.getUuid()) && profile.getIpAddresses().contains(new String(Base64.getEncoder().encode(pl.getAddress().getAddress().getHostAddress().getBytes())))) {
                        Falcon.getInstance().getServer().getScheduler()
                                .runTask(Falcon.getInstance(), () -> pl.kickPlayer(punishment.getKickMessage(profile.getUuid())));
                    }
                }

                // Chat delivery is the same in both branches, so staff see the tooltip version
                // even for silent punishments.
                for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
                    if (pl.hasPermission("falcon.punishment.view.internal")) {
                        internalVersion.send(pl);
                    } else if (!silent) {
                        pl.sendMessage(line);
                    }
                }
            } else {
                for (Player pl : Bukkit.getServer().getOnlinePlayers()) {
                    if (pl.hasPermission("falcon.punishment.view.internal")) {
                        internalVersion.send(pl);
                    } else if (!silent) {
                        pl.sendMessage(line);
                    }
                }
            }
        } else {
            String line = looks + ChatColor.GREEN + " was " + silently + ChatColor.GREEN + "un" + punishment.getType().getAction() + " by " + issuer + ChatColor.GREEN + ".";
            FancyMessage internalVersion = new FancyMessage(line).formattedTooltip(Arrays.asList(
                    new FancyMessage("Removed by: ").color(ChatColor.YELLOW).then(issuer),
                    new FancyMessage("Reason: ").color(ChatColor.YELLOW).then(punishment.getRemovalReason()).color(ChatColor.RED)
            ));

            for (Player pl : Bukkit.getOnlinePlayers()) {
                if (pl.hasPermission("falcon.punishment.view.internal")) {
                    internalVersion.send(pl);
                } else if (!silent) {
                    pl.sendMessage(line);
                }
            }
        }
    }
}

/*
 * Filters and formats public chat and delivers private messages between players. The constructor
 * registers the handler as a listener. onPlayerChat then decides for each message whether to
 * reroute it to staff chat, refuse it for a mute, a global mute or slow mode, or let it through
 * with some recipients removed and the display-name format applied. The chatMuted and chatDelay
 * fields are shared settings read on every message. handlePrivateMessage records each side as the
 * other's last reply target.
 */
package rip.thecraft.falcon.chat;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.command.staff.StaffChatCommand;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.data.ProfileData;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;

public class ChatHandler implements Listener {

    private final Falcon plugin;
    /**
     * Global mute switch. While true, only holders of falcon.staff can speak in public chat, and a
     * personal mute still blocks them.
     */
    @Getter @Setter private boolean chatMuted = false;
    /**
     * Slow-mode length in whole seconds; 0 or less turns slow mode off.
     */
    @Getter @Setter private int chatDelay = 0;

    public ChatHandler(Falcon plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * HIGHEST priority means the cancellation and format are set after lower-priority listeners
     * have run, and messages already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileHandler().getByPlayer(player);
        ProfileData data = profile.getProfileData();
        boolean staff = player.hasPermission("falcon.staff");

        // Staff with staff chat turned on never reach the public-chat checks: the message is
        // cancelled and handed to StaffChatCommand instead.
        if (staff && data.isStaffChat()) {
            event.setCancelled(true);
            StaffChatCommand.handleMessage(player, event.getMessage());
            return;
        }

        ProfilePunishment mute = profile.getActivePunishment(ProfilePunishmentType.MUTE);
        long now = System.currentTimeMillis();
        // Milliseconds left before the player may speak again. Example: last message at 10,000,
        // delay 3 s and now 11,500 gives 10,000 + 3,000 - 11,500 = 1,500.
        long wait = data.getLastMessage() + chatDelay * 1000L - now;
        String refusal = null;

        // Checks run in order and only the first match is reported. A personal mute applies even
        // to staff, while global mute and slow mode exempt them.
        if (mute != null) {
            refusal = "You are currently muted" + (mute.isLifetime() ? "." : " for " + mute.getTimeLeft(false) + ".");
        } else if (chatMuted && !staff) {
            refusal = "Chat is currently muted.";
        } else if (chatDelay > 0 && wait > 0 && !staff) {
            // Rounds up to whole seconds: 1,500 ms gives (1,500 + 999) / 1000 = 2, and 1 ms still
            // shows 1.
            refusal = "Chat is currently slowed. You can speak again in " + (wait + 999) / 1000 + " seconds.";
        }

        if (refusal != null) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + refusal);
            return;
        }

        // Only messages that pass every check reset the slow-mode timer, so refused attempts do
        // not push the wait back.
        data.setLastMessage(now);
        // Recipients whose ignore list holds the sender are dropped. A recipient with no loaded
        // profile keeps receiving.
        event.getRecipients().removeIf(recipient -> {
            Profile recipientProfile = plugin.getProfileHandler().getByPlayer(recipient);
            return recipientProfile != null && recipientProfile.getProfileData().getIgnored().contains(player.getUniqueId());
        });
        // Percent signs in the display name are doubled so the format string reads them as literal
        // text; %2$s is where the message is inserted.
        event.setFormat(profile.getDisplayName().replace("%", "%%") + ChatColor.WHITE + ": %2$s");
    }

    /**
     * The message is refused if the target has private messages off or ignores the sender.
     * Otherwise both players see a copy, each is recorded for the other's replies, and the target
     * hears a sound if sounds are on.
     */
    public void handlePrivateMessage(Player sender, Player target, String message) {
        ProfileData senderData = plugin.getProfileHandler().getByPlayer(sender).getProfileData();
        ProfileData targetData = plugin.getProfileHandler().getByPlayer(target).getProfileData();

        if (!targetData.isPrivateMessages()) {
            sender.sendMessage(ChatColor.RED + target.getName() + " has private messages disabled.");
            return;
        }

        if (targetData.getIgnored().contains(sender.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + target.getName() + " is ignoring you.");
            return;
        }

        sender.sendMessage(ChatColor.GRAY + "(To " + target.getDisplayName() + ChatColor.GRAY + ") " + ChatColor.WHITE + message);
        target.sendMessage(ChatColor.GRAY + "(From " + sender.getDisplayName() + ChatColor.GRAY + ") " + ChatColor.WHITE + message);

        senderData.setLastRepliedTo(target.getUniqueId());
        targetData.setLastRepliedTo(sender.getUniqueId());

        if (targetData.isSounds()) {
            target.playSound(target.getLocation(), Sound.SUCCESSFUL_HIT, 1.0F, 0.1F);
        }
    }
}

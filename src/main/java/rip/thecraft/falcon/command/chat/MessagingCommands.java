/*
 * Provides the private-messaging commands. Sending is delegated to
 * ChatHandler.handlePrivateMessage. The reply target is read from the sender's ProfileData
 * lastRepliedTo, which these commands never set. The toggle and ignore commands read and flip
 * per-player settings on the same ProfileData, fetched fresh from the profile handler on each
 * call.
 */
package rip.thecraft.falcon.command.chat;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.chat.ChatHandler;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.data.ProfileData;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;
import rip.thecraft.spartan.uuid.MUUIDCache;

@AllArgsConstructor
public class MessagingCommands {
    private final ChatHandler chatHandler;

    @Command(names = {"msg", "tell", "w", "m"}, description = "Send a player a private message")
    public void execute(Player sender, Player target, String message) {
        chatHandler.handlePrivateMessage(sender, target, message);
    }

    /**
     * "$" is the default value, so a bare /reply does not send anything and instead names the
     * current conversation partner.
     */
    @Command(names = {"reply", "r"}, description = "Reply to a the person you're in a conversation with")
    public void reply(Player sender, @Param(defaultValue = "$", wildcard = true) String message) {
        Profile senderProfile = Falcon.getInstance().getProfileHandler().getByPlayer(sender);

        // Fails in two separate ways: no one to reply to has ever been recorded, or the recorded
        // player is offline.
        if (senderProfile.getProfileData().getLastRepliedTo() == null) {
            sender.sendMessage(ChatColor.RED + "You don't have anyone to reply to.");
            return;
        }

        // Bukkit.getPlayer(UUID) returns null when that player is not online.
        Player target = Bukkit.getPlayer(senderProfile.getProfileData().getLastRepliedTo());
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Your last recipient is no longer online.");
            return;
        }

        // A literal "$" typed as the message also lands here and is not sent.
        if (message.equals("$")) {
            sender.sendMessage(ChatColor.GOLD + "You're in a conversation with " + ChatColor.WHITE + target.getName() + ChatColor.GOLD + ".");
            return;
        }

        chatHandler.handlePrivateMessage(sender, target, message);
    }

    @Command(names = {"tpm", "togglepm"}, description = "Toggle private messaging")
    public void togglePM(Player player) {
        ProfileData profileData = Falcon.getInstance().getProfileHandler().getByPlayer(player).getProfileData();
        // Flips the stored flag and then words the reply from the new value, so a player whose
        // messages were enabled sees "disabled".
        boolean newValue = !profileData.isPrivateMessages();

        profileData.setPrivateMessages(newValue);
        player.sendMessage((newValue ? ChatColor.GREEN : ChatColor.RED) + "Private messages have been " + (newValue ? "enabled" : "disabled") + ".");
    }

    @Command(names = {"togglesounds", "sounds"}, description = "Toggle private sounds")
    public void toggleSounds(Player player) {
        ProfileData profileData = Falcon.getInstance().getProfileHandler().getByPlayer(player).getProfileData();
        // Same flip-and-report pattern as togglePM, applied to the sound setting.
        boolean newValue = !profileData.isSounds();

        profileData.setSounds(newValue);
        player.sendMessage((newValue ? ChatColor.GREEN : ChatColor.RED) + "Private message sounds have been " + (newValue ? "enabled" : "disabled") + ".");
    }

    /**
     * ignore and unignore share this one toggle, so either name adds a player who is not ignored
     * and removes one who is.
     */
    @Command(names = {"ignore", "unignore"}, async = true)
    public void execute(Player sender, @Param(defaultValue = "self") Player target) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(sender);
        ProfileData data = profile.getProfileData();

        List<UUID> ignored = data.getIgnored();

        // When the target is the sender, the command lists the ignored players instead of
        // toggling; their UUIDs are turned into names through MUUIDCache.
        if (sender == target) {
            if (ignored.isEmpty()) {
                sender.sendMessage(ChatColor.RED + "You don't have anyone ignored.");
                return;
            }

            sender.sendMessage(ChatColor.RED + "Ignored (" + ignored.size() + "): " + ignored.stream().map(MUUIDCache::name).collect(Collectors.joining(", ")));
            return;
        }

        // The current membership decides the action. For example, ignoring a player once adds
        // their UUID, and running the command again removes it.
        boolean contains = ignored.contains(target.getUniqueId());

        if (contains) {
            sender.sendMessage(ChatColor.RED + target.getName() + " is no longer ignored.");
            data.getIgnored().remove(target.getUniqueId());
        } else {
            sender.sendMessage(ChatColor.GREEN + target.getName() + " has been ignored.");
            data.getIgnored().add(target.getUniqueId());
        }
    }
}

/*
 * Cancels chat and most commands from a player who has the locked metadata, and each time sends
 * them the text stored in that metadata. The commands in LOCKED_COMMANDS still go through, so a
 * locked player can reach the authentication commands.
 */
package rip.thecraft.falcon.listener;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import rip.thecraft.falcon.profile.ProfileListener;

public class ServerListener implements Listener {

    private static final List<String> LOCKED_COMMANDS = Arrays.asList("auth", "2fa", "setup2fa", "2fasetup", "register");

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // The command name is lowercased with the slash dropped, so "/2FA setup" gives "2fa". A
        // message of only "/" gives "", which is not in the list, so a locked player is still
        // refused.
        String command = event.getMessage().substring(1).split(" ")[0].toLowerCase();

        // The list is tested first, so refuseLocked, which also messages the player, runs only for
        // commands outside the list.
        if (!LOCKED_COMMANDS.contains(command) && refuseLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        if (refuseLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    // Conversations take a locked player's answers before these events fire
    private boolean refuseLocked(Player player) {
        if (!player.hasMetadata(ProfileListener.LOCKED_METADATA)) {
            return false;
        }

        // Only the first metadata value is read, and its string is what the player is shown.
        player.sendMessage(player.getMetadata(ProfileListener.LOCKED_METADATA).get(0).asString());
        return true;
    }
}

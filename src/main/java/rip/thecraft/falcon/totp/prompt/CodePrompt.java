/*
 * Second step of 2FA setup in a Bukkit conversation: each answer is checked as a TOTP code against
 * the secret made in DisclaimerPrompt. A valid code saves the secret and authenticated state to
 * the profile, lifts the lock and takes back the QR map. The third invalid answer ends setup and
 * also takes back the map. The same instance is returned between answers, so tries counts across
 * them.
 */
package rip.thecraft.falcon.totp.prompt;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.util.Base64;

import lombok.RequiredArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.ProfileListener;

@RequiredArgsConstructor
public class CodePrompt extends StringPrompt {

    private static final int MAX_TRIES = 3;

    private final String secret;
    private final ItemStack map;
    private int tries = 0;

    @Override
    public String getPromptText(ConversationContext context) {
        return ChatColor.GOLD + "Scan the QR code on the map with your authenticator app, then type the six-digit code it shows.";
    }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        Player player = (Player) context.getForWhom();

        int code;
        try {
            // Spaces are dropped, so "123 456" becomes 123456. Text that is not a number becomes
            // -1, which authorize rejects, so it counts as a failed try.
            code = Integer.parseInt(input.replace(" ", ""));
        } catch (NumberFormatException e) {
            code = -1;
        }

        if (!new GoogleAuthenticator().authorize(secret, code)) {
            // The count is incremented before the test, so the first and second failures ask again
            // and the third ends setup.
            if (++tries >= MAX_TRIES) {
                player.getInventory().remove(map);
                player.sendMessage(ChatColor.RED + "Too many invalid codes. Two-factor authentication setup cancelled.");
                return Prompt.END_OF_CONVERSATION;
            }
            player.sendMessage(ChatColor.RED + "Invalid 2FA code. Please try again.");
            return this;
        }

        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);
        profile.setTotpEnabled(true);
        profile.setTotpSecret(secret);
        profile.setLastTotpAddress(new String(Base64.getEncoder().encode(player.getAddress().getAddress().getHostAddress().getBytes())));
        profile.setRequire2FA(false);
        profile.setAuthenticated(true);
        profile.save();

        // Removing the lock metadata lets ServerListener pass the player's chat and commands
        // again.
        player.removeMetadata(ProfileListener.LOCKED_METADATA, Falcon.getInstance());
        player.getInventory().remove(map);
        player.sendMessage(ChatColor.GREEN + "Two-factor authentication is now enabled. Thank you for staying secure.");
        return Prompt.END_OF_CONVERSATION;
    }
}

/*
 * Provides the two-factor flow: /2fasetup starts a setup conversation, /auth checks a TOTP code
 * while the player carries "Locked" metadata, and /2fareset removes a player's 2FA. A successful
 * /auth marks the profile authenticated, removes the lock and stores the player's address in
 * Base64 before saving. Setup only starts a conversation at DisclaimerPrompt; setting the secret
 * is left to that prompt chain.
 */
package rip.thecraft.falcon.command.staff;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.util.Base64;

import org.bukkit.ChatColor;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.totp.prompt.DisclaimerPrompt;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class Setup2faCommand {
    @Command(names = {"auth", "2fa"}, permission = "falcon.totp")
    public void auth(Player sender, @Param(name = "code", wildcard = true) String input) {
        // The command works only while the player has "Locked" metadata; without it, any code is
        // refused.
        if (!sender.hasMetadata("Locked")) {
            sender.sendMessage(ChatColor.RED + "You don't need to authenticate at the moment.");
            return;
        }

        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(sender);

        if (!profile.isTotpEnabled()) {
            sender.sendMessage(ChatColor.RED + "You have not setup 2FA yet. Set it up using /2fasetup.");
            return;
        }

        // Spaces are removed so a code typed as "123 456" parses as 123456. Any other non-digit
        // text gives the invalid-code message.
        input = input.replace(" ", "");
        int code;
        try {
            code = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid 2FA code.");
            return;
        }

        GoogleAuthenticator authenticator = new GoogleAuthenticator();
        // GoogleAuthenticator checks the numeric code against the profile's stored secret.
        boolean validated = authenticator.authorize(profile.getTotpSecret(), code);

        if (validated) {
            profile.setAuthenticated(true);
            // The lock is removed with the plugin as owner, the same plugin passed to
            // removeMetadata.
            sender.removeMetadata("Locked", Falcon.getInstance());
            // The textual IP of the connection is Base64-encoded before being stored as the last
            // 2FA address.
            String encodedAddress = new String(Base64.getEncoder().encode(sender.getAddress().getAddress().getHostAddress().getBytes()));
            profile.setLastTotpAddress(encodedAddress);
            profile.setRequire2FA(false);

            profile.save();
            sender.sendMessage(ChatColor.GREEN + "You have been successfully authorized. Thank you for staying secure.");
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid 2FA code.");
        }
    }

    @Command(names = {"setup2fa", "2fasetup"}, permission = "falcon.totp", description = "Sign up to use 2FA to verify your identity")
    public void setup2fa(Player sender) {
        // Refuses to start setup again for a profile that already has 2FA enabled.
        if (Falcon.getInstance().getProfileHandler().getByUUID(sender.getUniqueId()).isTotpEnabled()) {
            sender.sendMessage(ChatColor.RED + "You already have 2FA setup!");
            return;
        }
        // Local echo is off so the player's answers are not echoed back to them, and non-player
        // senders are rejected with a message.
        ConversationFactory factory = new ConversationFactory(Falcon.getInstance()).withFirstPrompt(new DisclaimerPrompt()).withLocalEcho(false).thatExcludesNonPlayersWithMessage("Go away evil console!");
        Conversation con = factory.buildConversation(sender);
        sender.beginConversation(con);
    }

    @Command(names = {"reset2fa", "2fareset"}, hidden = true, permission = "op", description = "Remove 2FA from a player")
    public void reset2fa(Player sender, Profile target) {
        if (!target.isTotpEnabled()) {
            sender.sendMessage(ChatColor.RED + target.getUsername() + " doesn't have two factor authentication setup.");
            return;
        }
        // Both the flag and the secret are cleared before saving, so a later setup starts from no
        // secret.
        target.setTotpEnabled(false);
        target.setTotpSecret(null);
        target.save();
        sender.sendMessage(ChatColor.RED + "Removed two factor authentication from " + target.getUsername() + ".");
    }
}

/*
 * First step of 2FA setup: shows a notice and waits for "yes". On yes, with a free slot, it
 * creates a new key, puts the QR map in the player's hand and passes the key's secret and the map
 * to CodePrompt. Any other answer, or a full inventory, ends the conversation before a key is
 * made.
 */
package rip.thecraft.falcon.totp.prompt;

import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import org.bukkit.ChatColor;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import rip.thecraft.falcon.totp.TotpMapCreator;

public class DisclaimerPrompt extends StringPrompt {

    @Override
    public String getPromptText(ConversationContext context) {
        return ChatColor.GOLD + "Two-factor authentication asks for a code from an authenticator app (such as Google Authenticator) "
                + "whenever you join from a new address. If you lose your device, a manager must reset it for you. "
                + "Type " + ChatColor.GREEN + "yes" + ChatColor.GOLD + " to continue, or anything else to cancel.";
    }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        Player player = (Player) context.getForWhom();
        PlayerInventory inventory = player.getInventory();

        // The answer is trimmed and compared without case, so " YES " continues.
        if (!"yes".equalsIgnoreCase(input.trim())) {
            player.sendMessage(ChatColor.RED + "Two-factor authentication setup cancelled.");
            return Prompt.END_OF_CONVERSATION;
        }

        // firstEmpty gives -1 when every slot holds an item. This check runs before any key or map
        // is created.
        int freeSlot = inventory.firstEmpty();
        if (freeSlot == -1) {
            player.sendMessage(ChatColor.RED + "You need a free inventory slot for the QR code map.");
            return Prompt.END_OF_CONVERSATION;
        }

        GoogleAuthenticatorKey key = new GoogleAuthenticator().createCredentials();
        ItemStack map = TotpMapCreator.createMap(player, key);

        // The held item moves to a free slot so the map can be held
        inventory.setItem(freeSlot, player.getItemInHand());
        // CodePrompt later removes this same map with inventory.remove, which matches by equal
        // item stacks.
        player.setItemInHand(map);

        // key.getKey() is the shared secret that CodePrompt checks codes against and then saves.
        return new CodePrompt(key.getKey(), map);
    }
}

/*
 * Checks the two-factor lock for ops. Ops without 2FA are held at the setup prompt. Setup hands
 * out a map whose QR image carries the TOTP link, and a correct code enables 2FA and saves the
 * secret and the Base64 address. A join from a new address locks the player until /auth, /reset2fa
 * clears the setup, and a banned player who is let in stays restricted. Results come from exact
 * chat replies, the "Locked" metadata and the "profiles" documents.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.*;
import static rip.thecraft.falcon.TestServer.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import java.util.Base64;
import java.util.List;
import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TwoFactorTest {
    /**
     * These are compared with equals against whole reply lists, so any extra line fails the test.
     */
    static final String SETUP = "Please set up your two-factor authentication using /2fasetup.",
            AUTH = "Please provide your two-factor code. Type \"/auth <code>\" to authenticate.",
            BANNED = "Banned players are only allowed to use /register.";

    static Document doc(Player player) {
        return Falcon.getInstance().getMongoDatabase().getCollection("profiles").find(new Document("uuid", player.getUniqueId().toString())).first();
    }

    /**
     * Gives the current six-digit-period TOTP for the secret as a decimal string.
     */
    static String code(String secret) {
        return "" + new GoogleAuthenticator().getTotpPassword(secret);
    }

    /**
     * Matches the stored lastTotpAddress, which holds the Base64 of the address bytes.
     */
    static String b64(String address) {
        return Base64.getEncoder().encodeToString(address.getBytes());
    }

    @Test
    void staffWithout2faIsLocked() {
        // Only op is given, with no saved 2FA profile as staff() would create, so the player is
        // locked at setup.
        console("op Tfa");
        Player player = join("Tfa");
        assertTrue(messages(player).contains(SETUP));
        // Chat and commands alike get just the setup prompt.
        assertEquals(List.of(SETUP), line(player, "hello"));
        assertEquals(List.of(SETUP), line(player, "/list"));
    }

    @Test
    void setupGivesMapThenCodeEnables() throws Exception {
        console("op Tfb");
        Player player = join("Tfb");
        line(player, "/2fasetup");
        // "yes" confirms the setup. The player stays locked until a code is accepted.
        line(player, "yes");
        assertTrue(player.hasMetadata("Locked"));
        // The map id is the durability of the held map. Its render is decoded as a QR code with
        // ZXing.
        short map = player.getItemInHand().getDurability();
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
                Bukkit.getMap(map).render(player).toImage())))).getText();
        // Pulls the secret out of the link so the full link can be compared exactly.
        String secret = link.replaceAll(".*secret=(\\w+).*", "$1");
        assertEquals("otpauth://totp/Hub:Tfb?secret=" + secret + "&issuer=Hub&algorithm=SHA1&digits=6&period=30", link);

        assertTrue(line(player, "x").contains("Invalid 2FA code. Please try again."));
        assertEquals(List.of("Two-factor authentication is now enabled. Thank you for staying secure."), line(player, code(secret)));
        Document stored = doc(player);
        assertTrue(stored.getBoolean("totpEnabled"));
        assertEquals(secret, stored.getString("totpSecret"));
        assertEquals(b64("127.0.0.1"), stored.getString("lastTotpAddress"));
        assertFalse(player.hasMetadata("Locked"));
        // Enabling takes the map out of the player's hand.
        assertEquals(Material.AIR, player.getItemInHand().getType());
        assertEquals(List.of("You already have 2FA setup!"), line(player, "/2fasetup"));
    }

    @Test
    void newAddressLocksUntilAuth() {
        console("quit " + staff("Tfc").getName());
        Player player = join("Tfc", "10.7.0.3");
        assertTrue(messages(player).contains(AUTH));
        assertEquals(List.of(AUTH), line(player, "/list"));
        assertEquals(List.of("Invalid 2FA code."), line(player, "/auth 1"));
        // /2fa also accepts codes, and a non-numeric one gets the same reply.
        assertEquals(List.of("Invalid 2FA code."), line(player, "/2fa abc"));
        assertEquals(List.of("You have been successfully authorized. Thank you for staying secure."),
                line(player, "/auth " + code(doc(player).getString("totpSecret"))));
        assertFalse(player.hasMetadata("Locked"));
        // Authorizing updates the stored address to the new one.
        assertEquals(b64("10.7.0.3"), doc(player).getString("lastTotpAddress"));
        assertEquals(List.of("You don't need to authenticate at the moment."), line(player, "/auth 1"));
    }

    @Test
    void reset2faOnlineAndOffline() {
        // Tff is offline during its reset, so the loop covers an online and an offline target.
        Player admin = staff("Tfd"), online = staff("Tfe"), offline = staff("Tff");
        console("quit Tff");
        for (Player target : List.of(online, offline)) {
            String name = target.getName();
            assertEquals(List.of("Removed two factor authentication from " + name + "."), line(admin, "/reset2fa " + name));
            assertFalse(doc(target).getBoolean("totpEnabled"));
            assertNull(doc(target).get("totpSecret"));
            assertEquals(List.of(name + " doesn't have two factor authentication setup."), line(admin, "/reset2fa " + name));
        }
    }

    @Test
    void bannedPlayerLetInStaysLocked() {
        // The first join creates the profile, and the ban kicks the player.
        join("Tfg", "10.7.0.4");
        console("ban Tfg cheating");
        // The setting lets the banned player back in. The finally block turns it off again because
        // every test shares the config.
        Falcon.getInstance().getConfig().set("disable-punishment-kick", true);
        try {
            Player player = join("Tfg", "10.7.0.4");
            assertTrue(messages(player).contains(BANNED));
            assertEquals(List.of(BANNED), line(player, "hello"));
            assertEquals(List.of(BANNED), line(player, "/list"));
        } finally {
            Falcon.getInstance().getConfig().set("disable-punishment-kick", false);
        }
    }
}

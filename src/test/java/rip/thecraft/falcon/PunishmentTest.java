/*
 * Exercises bans, temp bans, blacklists, mutes, kicks and their removal, mostly from the console:
 * the kick screens players and accounts on the same address see, refused logins, locked joins when
 * kicks are off, silent announcements, alt listing and the check menu. Results are read from the
 * messages players receive and from profiles loaded by name.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.*;
import static rip.thecraft.falcon.TestServer.*;

import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;

// Punished players, and every account sharing their address, join from 10.5.0.x only.
class PunishmentTest {

    /**
     * Reuses the PuStaff player if an earlier test already joined it, so it is created only once.
     */
    private static Player admin() {
        Player staff = Bukkit.getPlayerExact("PuStaff");
        return staff != null ? staff : staff("PuStaff");
    }

    private static String all(Player player) {
        return String.join("\n", messages(player));
    }

    private static Profile stored(String name) {
        return Falcon.getInstance().getProfileHandler().loadProfile(name);
    }

    @Test
    void banTempbanAndBlacklistKickThePlayerAndItsAddress() {
        Player banned = join("PuBan", "10.5.0.1"), alt = join("PuBanAlt", "10.5.0.1");
        Player temp = join("PuTemp", "10.5.0.2"), black = join("PuBlack", "10.5.0.3");
        console("ban PuBan Hacking");
        console("tempban PuTemp 1h Spam");
        console("blacklist PuBlack Cheating");

        assertTrue(all(banned).contains("Your account has been suspended from the server.\n\nIssued on: "), all(banned));
        assertTrue(all(banned).contains("To appeal, visit thecraft.rip/appeal") && !all(banned).contains("Time Left"));
        // The alt on the same address is kicked too, with a screen naming the banned account.
        assertTrue(all(alt).contains("This punishment is in relation to PuBan."), all(alt));
        assertTrue(all(temp).contains("Time Left: "), all(temp));
        assertTrue(all(black).contains("blacklisted from the server.") && all(black).contains("You cannot appeal a blacklist."));
        assertNull(Bukkit.getPlayerExact("PuBan"));
        assertNull(Bukkit.getPlayerExact("PuBanAlt"));
        assertNull(Bukkit.getPlayerExact("PuBlack"));
        assertEquals("Hacking", stored("PuBan").getActivePunishment(ProfilePunishmentType.BAN).getReason());
        // A console ban records no issuer.
        assertNull(stored("PuBan").getActivePunishment(ProfilePunishmentType.BAN).getIssuedBy());
    }

    @Test
    void loginIsRefusedForTheAccountAndItsAddressUntilTheBanRunsOut() throws Exception {
        join("PuRef", "10.5.0.4");
        console("quit PuRef");
        // Banned after leaving, so the refusal is tested at login; 2s is short enough to wait out
        // below.
        console("tempban PuRef 2s Spam");

        assertNull(join("PuRef", "10.5.0.4"));
        assertTrue(SERVER.getRefusals().get("PuRef").contains("suspended from the server."));
        assertNull(join("PuRefAlt", "10.5.0.4"));
        assertTrue(SERVER.getRefusals().get("PuRefAlt").contains("in relation to PuRef."));
        // 2100 ms, just past the 2 s ban, after which both accounts are let back in.
        Thread.sleep(2100);
        assertNotNull(join("PuRef", "10.5.0.4"));
        assertNotNull(join("PuRefAlt", "10.5.0.4"));
    }

    @Test
    void bannedPlayerJoinsLockedWhenKickIsDisabled() {
        join("PuLock", "10.5.0.5");
        console("quit PuLock");
        console("ban PuLock x");
        // With kicks disabled the banned player joins but is locked; the finally block restores
        // the flag so later tests still kick.
        Falcon.getInstance().getConfig().set("disable-punishment-kick", true);
        try {
            Player player = join("PuLock", "10.5.0.5");
            assertNotNull(player);
            assertTrue(messages(player).contains("Banned players are only allowed to use /register."), all(player));
            assertTrue(player.hasMetadata("Locked"));
        } finally {
            Falcon.getInstance().getConfig().set("disable-punishment-kick", false);
        }
    }

    @Test
    void muteRefusesChatUntilUnmuted() {
        Player player = join("PuMute", "10.5.0.6");
        console("mute PuMute Spam");
        assertEquals(List.of("You are currently muted."), line(player, "hello"));
        console("unmute PuMute ok");
        assertTrue(line(player, "hello").contains("PuMute: hello"));
        console("tempmute PuMute 1h Spam");
        // A timed mute adds the time left to the refusal; a permanent one does not.
        assertTrue(line(player, "hello").get(0).startsWith("You are currently muted for "));
    }

    @Test
    void kickUnbanUnblacklistAndRefusals() {
        Player player = join("PuKick", "10.5.0.7");
        console("kick PuKick Go away");
        // The kicked player's last message is the kick screen ending with the reason.
        assertTrue(all(player).endsWith("kicked: \n\nReason: Go away"), all(player));
        assertEquals(List.of("PuKick is not online."), console("kick PuKick again"));
        // The kick is kept as the profile's first punishment.
        assertEquals(ProfilePunishmentType.KICK, stored("PuKick").getPunishments().get(0).getType());

        console("ban PuKick x");
        assertEquals(List.of("PuKick is already banned."), console("ban PuKick y"));
        console("unban PuKick Appealed");
        assertEquals(List.of("PuKick is not banned."), console("unban PuKick again"));
        // Index 1: the ban follows the kick in the punishment list.
        ProfilePunishment ban = stored("PuKick").getPunishments().get(1);
        assertEquals("Appealed", ban.getRemovalReason());
        assertNotNull(ban.getRemovedAt());
        // Removal by the console leaves removedBy null, as issuing does.
        assertNull(ban.getRemovedBy());

        console("blacklist PuKick x");
        console("unblacklist PuKick Mistake");
        assertEquals(List.of("PuKick is not blacklisted."), console("unblacklist PuKick again"));
        assertEquals(List.of("PuKick is not muted."), console("unmute PuKick x"));
        // With every punishment lifted the account can join again.
        assertNotNull(join("PuKick", "10.5.0.7"));
    }

    @Test
    void silentAnnouncementOnlyReachesStaff() {
        Player staff = admin(), player = join("PuQuiet", "10.5.0.8");
        line(staff, "/mute -s PuQuiet Rude");
        // A silent punishment is announced only to staff, marked as silent.
        assertTrue(messages(staff).stream().anyMatch(m -> m.startsWith("PuQuiet was silently permanently muted by PuStaff.")), all(staff));
        assertFalse(all(player).contains("muted by"));
        // A player-issued punishment records the issuer's name.
        assertEquals("PuStaff", stored("PuQuiet").getActivePunishment(ProfilePunishmentType.MUTE).getIssuedBy());
    }

    @Test
    void altsListsTheOtherAccountsOfTheAddresses() {
        join("PuMain", "10.5.0.9");
        join("PuSecond", "10.5.0.9");
        console("quit PuSecond");
        // PuSecond is listed though offline; the bracket is the legend of statuses.
        assertEquals(List.of("PuMain's alts (1) [Online, Banned, Offline]: PuSecond"), console("alts PuMain"));
    }

    @Test
    void checkShowsEachTypeOfPunishment() {
        join("PuChecked", "10.5.0.10");
        console("quit PuChecked");
        console("ban PuChecked Hacks");
        console("mute PuChecked Spam");
        console("unmute PuChecked Sorry");
        Player staff = admin();

        String menu = String.join("\n", line(staff, "/c PuChecked"));
        assertTrue(menu.contains("PuChecked's Bans - 1/1"), menu);
        // Console as issuer, and Lifetime for a ban with no time.
        assertTrue(menu.contains("Issued by: Console | Reason: Hacks |   | Time Left: Lifetime"), menu);
        int before = messages(staff).size();
        // Slot 5 of the check menu opens the mutes page, where the lifted mute shows who removed
        // it and why.
        console("click PuStaff 5");
        String mutes = String.join("\n", messages(staff).subList(before, messages(staff).size()));
        assertTrue(mutes.contains("PuChecked's Mutes - 1/1"), mutes);
        assertTrue(mutes.contains("Removed by: Console | Removed for: Sorry"), mutes);
    }
}

/*
 * Drives the staff tools on the shared test server. Players come from TestServer.join or staff,
 * and actions are console inputs such as hold, use, click, move and quit. Results are read from
 * chat, positions, visibility, open inventory titles and the "profiles" collection. The tests
 * cover mod mode items and menus, invsee, freezing, hiding staff, alerts, reports and requests,
 * /seen, teleports, killall and worldinfo.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.*;
import static rip.thecraft.falcon.TestServer.*;

import java.util.Arrays;
import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.profile.inventory.CustomPlayerInventory;

class StaffTest {

    static String all(Player p) {
        return String.join("\n", messages(p));
    }

    static String at(Player p) {
        // Gives the position as "x,y,z" doubles, such as "0.5,64.0,0.5" where players stand after
        // joining in these tests.
        return p.getLocation().getX() + "," + p.getLocation().getY() + "," + p.getLocation().getZ();
    }

    static String title(Player p) {
        return p.getOpenInventory().getTopInventory().getTitle();
    }

    static boolean frozen(Player p) {
        return Falcon.getInstance().getProfileHandler().getByPlayer(p).isFrozen();
    }

    static boolean diamond(Player p) {
        // True when any inventory slot holds diamonds. It shows whether the inventory held before
        // mod mode was set aside and then put back.
        return Arrays.stream(p.getInventory().getContents()).anyMatch(i -> i != null && i.getType() == Material.DIAMOND);
    }

    /**
     * Reads the saved profile document by UUID string, without going through the handler.
     */
    static Document stored(Player p) {
        return Falcon.getInstance().getMongoDatabase().getCollection("profiles").find(new Document("uuid", p.getUniqueId().toString())).first();
    }

    @Test
    void staffModeItemsAndMenu() {
        // s and m are staff and p is not. In mod mode s must stay visible to m but be hidden from
        // p and from a player joining later.
        Player s = staff("StMode"), m = staff("StModeB"), p = join("StModeP");
        // The diamond must vanish in mod mode and come back when s leaves it.
        s.getInventory().addItem(new ItemStack(Material.DIAMOND));
        assertTrue(line(s, "/mod").contains("Mod Mode: Enabled"));
        assertEquals(Material.BOOK, s.getInventory().getItem(0).getType());
        assertTrue(s.getAllowFlight() && !diamond(s) && !p.canSee(s) && m.canSee(s));
        assertFalse(join("StModeQ").canSee(s));
        // "hold" selects a hotbar slot and "use" uses the held item, optionally on a named player.
        // Here slot 8 toggles vanish, 7 opens online staff, 0 opens an inventory view and 1
        // freezes.
        console("hold StMode 8");
        console("use StMode");
        assertTrue(all(s).contains("Vanish: Disabled") && p.canSee(s));
        console("hold StMode 7");
        console("use StMode");
        assertEquals("Online staff", title(s));
        console("move StModeB 7 64 7");
        // Takes the last line quoting StModeB among everything s received, so the newest menu dump
        // is used. Clicking its slot teleports s to 7,64,7.
        String slot = messages(s).stream().filter(l -> l.contains("\"StModeB\"")).reduce((a, b) -> b).get().trim().split(":")[0];
        console("click StMode " + slot);
        assertEquals("7.0,64.0,7.0", at(s));
        console("close StMode");
        console("hold StMode 0");
        console("use StMode StModeP");
        assertEquals("StModeP's Inventory", title(s));
        console("close StMode");
        console("hold StMode 1");
        console("use StMode StModeP");
        assertTrue(frozen(p));
        // /freeze toggles, so this unfreezes p before s leaves mod mode.
        line(s, "/freeze StModeP");
        assertTrue(line(s, "/staff").contains("Mod Mode: Disabled"));
        assertTrue(diamond(s) && !s.getAllowFlight() && p.canSee(s));
        line(s, "/v");
        console("quit StMode");
        // After /v and a quit, the restored inventory still holds the diamond.
        assertTrue(diamond(s));
    }

    @Test
    void invseeTakesItemOut() {
        Player s = staff("StInv"), p = join("StInvP");
        p.getInventory().addItem(new ItemStack(Material.DIAMOND, 5));
        assertTrue(line(s, "/invsee StInv").contains("You can't invsee yourself!"));
        // The view lists the target's slot 0 as "0: DIAMOND:0 x5".
        assertTrue(String.join("\n", line(s, "/invsee StInvP")).contains("0: DIAMOND:0 x5"));
        p.getInventory().addItem(new ItemStack(Material.GOLD_INGOT));
        // The gold added after the view opened must stay in the target's slot 1 while the diamonds
        // move to s.
        console("click StInv 0");
        assertFalse(diamond(p));
        assertTrue(diamond(s));
        assertEquals(Material.GOLD_INGOT, p.getInventory().getItem(1).getType());
        console("close StInv");
        // Closing the view must drop s from CustomPlayerInventory's set of open viewers.
        assertFalse(CustomPlayerInventory.getOpen().contains(s.getUniqueId()));

        // with the target's inventory and armour full, an item put into the view lands in slot 40 and reaches the target once there is room
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.DIRT));
        p.getInventory().setArmorContents(new ItemStack[]{new ItemStack(Material.DIRT), new ItemStack(Material.DIRT), new ItemStack(Material.DIRT), new ItemStack(Material.DIRT)});
        line(s, "/invsee StInvP");
        console("click StInv 72"); // the diamonds in the staff member's first hotbar slot
        // Slot 40 of the view holds the item that could not yet be given to the target.
        assertEquals(Material.DIAMOND, s.getOpenInventory().getTopInventory().getItem(40).getType());
        p.getInventory().setItem(5, null);
        console("click StInv 0");
        assertTrue(diamond(p));
        console("close StInv");
    }

    @Test
    void freezeHoldsPlayer() {
        Player s = staff("StFrz"), p = join("StFrzP");
        line(s, "/freeze StFrzP");
        // Freezing sets the profile flag and tells the player.
        assertTrue(frozen(p) && all(p).contains("You are now frozen!"));
        console("move StFrzP 5 64 5");
        // A frozen player's move is cancelled, so p stays at the join position.
        assertEquals("0.5,64.0,0.5", at(p));
        console("close StFrzP");
        // Closing the freeze menu opens one titled "Menu" again, and the sound name
        // ENDERMAN_TELEPORT shows in the player's messages.
        assertTrue(all(p).contains("ENDERMAN_TELEPORT") && title(p).equals("Menu"));
        // A second /freeze unfreezes, after which the same move succeeds.
        assertTrue(line(s, "/freeze StFrzP").contains("StFrzP is no longer frozen."));
        console("move StFrzP 5 64 5");
        assertEquals("5.0,64.0,5.0", at(p));
        line(s, "/freeze StFrzP");
        // Quitting while frozen alerts staff.
        console("quit StFrzP");
        assertTrue(all(s).contains("StFrzP has logged out while frozen."));
    }

    @Test
    void hideStaffAndAlerts() {
        Player s = staff("StHideS"), p = join("StHideP");
        assertTrue(line(p, "/hidestaff").contains("You will no longer see staff members!"));
        assertFalse(p.canSee(s));
        console("quit StHideS");
        s = join("StHideS");
        // Hiding staff lasts past the staff member's rejoin.
        assertFalse(p.canSee(s));
        line(p, "/hidestaff");
        assertTrue(p.canSee(s));
        line(s, "/mod");
        line(p, "/hidestaff");
        line(p, "/hidestaff");
        // /hidestaff is toggled off and back on again, yet p still cannot see s, because s is in
        // mod mode.
        assertFalse(p.canSee(s));
        line(s, "/mod");
        // With alerts disabled, the helpop message never reaches s. After re-enabling, staff chat
        // shows the server name "Hub".
        assertTrue(line(s, "/alerts").contains("You have disabled staff alerts."));
        line(p, "/helpop lost StHide");
        assertFalse(all(s).contains("lost StHide"));
        assertTrue(line(s, "/alerts").contains("You have enabled staff alerts."));
        assertTrue(line(s, "/sc hi StHide").contains("[Hub] StHideS: hi StHide"));
    }

    @Test
    void reportAndRequest() {
        Player s = staff("StRepS"), r = join("StRepR"), t = join("StRepT"), q = join("StRepQ");
        // s also gets a rank carrying falcon.staff before the reports are made.
        console("rank create StRepStaff");
        console("rank permission add strepstaff falcon.staff");
        console("opgrant StRepS strepstaff lifetime test");
        assertTrue(line(r, "/report StRepR x").contains("Nope! You can't report yourself."));
        assertTrue(line(r, "/report StRepS x").contains("You can't report a staff member."));
        // The report count is kept under data.reports and goes from 0 to 1. The alert shows it in
        // parentheses, and a repeat report right away meets a cooldown.
        assertEquals(0, stored(t).get("data", Document.class).getInteger("reports"));
        line(r, "/report StRepT fly");
        assertTrue(all(s).contains("[Report] [Hub] StRepR reported StRepT (1): fly"));
        assertEquals(1, stored(t).get("data", Document.class).getInteger("reports"));
        assertTrue(line(r, "/report StRepT fly").get(0).startsWith("You must wait"));
        line(q, "/request help StRep");
        assertTrue(all(s).contains("[Request] [Hub] StRepQ: help StRep"));
    }

    @Test
    void seenOnlineAndOffline() {
        Player s = staff("StSeen"), p = join("StSeenP");
        assertTrue(line(s, "/seen StSeenP").get(0).startsWith("StSeenP has been online for"));
        // The time is taken before the quit, so the stored dateLastSeen must be the same or later.
        long quit = System.currentTimeMillis();
        console("quit StSeenP");
        assertTrue(stored(p).getLong("dateLastSeen") >= quit);
        // (?s) lets .* cross the newline between the two reply lines.
        assertTrue(String.join("\n", line(s, "/seen StSeenP")).matches("(?s)StSeenP has been offline for .*\nLast seen on Hub: .*"));
    }

    @Test
    void teleports() {
        Player s = staff("StTp"), p = join("StTpP");
        console("move StTpP 10 64 10");
        line(s, "/tp StTpP");
        assertEquals("10.0,64.0,10.0", at(s));
        line(s, "/back");
        // /back after /tp returns s to where it stood before.
        assertEquals("0.5,64.0,0.5", at(s));
        line(s, "/tpall");
        assertEquals("0.5,64.0,0.5", at(p));
        line(s, "/tppos 5 50 5");
        // /tppos drops s at y 50, and /top lifts it to 64.
        line(s, "/top");
        assertEquals("5.0,64.0,5.0", at(s));
        line(s, "/s StTpP");
        assertEquals("5.0,64.0,5.0", at(p));
        console("die StTp");
        // After the death, /back returns s to 5,64,5, where it died.
        line(s, "/back");
        assertEquals("5.0,64.0,5.0", at(s));
        console("move StTpP 40 64 -7");
        console("quit StTpP");
        // An offline target is reached at its last saved position.
        assertTrue(line(s, "/tp StTpP").contains("Teleporting to offline StTpP."));
        assertEquals("40.0,64.0,-7.0", at(s));
    }

    @Test
    void killAllAndWorldInfo() {
        Player s = staff("StKill");
        console("spawn ZOMBIE 1 64 1");
        console("spawn PIG 2 64 2");
        assertTrue(line(s, "/killall").contains("You have cleared all living mobs in world."));
        int n = Bukkit.getWorlds().get(0).getPlayers().size();
        // Expects a row repeating n three times, with n the number of players in the first world.
        assertTrue(n > 0 && String.join("\n", line(s, "/worldinfo")).contains(" - " + n + " - " + n + " - " + n));
    }
}

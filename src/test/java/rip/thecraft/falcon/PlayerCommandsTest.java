/*
 * Runs staff and player commands on a test server and checks both the exact reply lines and the
 * effect on players, items, worlds and stored profile data: giving and editing items, clearing and
 * healing, game modes, ping, utility inventories, time of day and rank reclaims.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.*;
import static rip.thecraft.falcon.TestServer.*;

import java.util.List;
import org.bson.Document;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.profile.data.ServerData;

class PlayerCommandsTest {

    /**
     * Compares the whole reply, in order, so an extra or missing line fails too.
     */
    private static void says(Player player, String command, String... expected) {
        assertEquals(List.of(expected), line(player, command));
    }

    @Test
    void giveMoreRenameEnchantSkull() {
        Player staff = staff("ItSmith"), other = join("ItBuyer"), plain = join("ItPlain");
        says(staff, "/give wool:14", "Gave ItSmith 64 of wool.");
        ItemStack wool = staff.getInventory().getItem(0);
        assertEquals(Material.WOOL, wool.getType());
        // The :14 after the item name becomes the durability.
        assertEquals(14, wool.getDurability());
        says(staff, "/give nonsense", "Item nonsense not found.");
        says(staff, "/i stone 5 ItBuyer", "Gave ItBuyer 5 of stone.");
        assertEquals(5, other.getInventory().getItem(0).getAmount());
        for (int i = 1; i < 36; i++) other.getInventory().setItem(i, new ItemStack(Material.DIRT));
        // Slots 1-35 are filled with dirt and slot 0 holds 5 stone, yet the give is refused, so
        // fullness is not judged by room on existing stacks.
        says(staff, "/give stone 1 ItBuyer", "ItBuyer's inventory is full.");

        says(staff, "/i diamond_sword 1", "Gave ItSmith 1 of diamond sword.");
        // Selects hotbar slot 1, where the sword went after the wool in slot 0.
        console("hold ItSmith 1");
        says(staff, "/more", "The item in your hand has been duplicated.");
        says(staff, "/rename &cBlade", "Item Diamond Sword renamed to &cBlade.");
        says(staff, "/enchant damage_all 5", "Enchanted Diamond Sword with DAMAGE_ALL 5.");
        ItemStack sword = staff.getItemInHand();
        // /more raised the sword from 1 to 64.
        assertEquals(64, sword.getAmount());
        assertEquals("\u00a7cBlade", sword.getItemMeta().getDisplayName());
        assertTrue(sword.toString().endsWith("DAMAGE_ALL 5"), sword.toString());
        console("hold ItSmith 8");
        // Slot 8 is empty, so there is nothing to enchant.
        says(staff, "/enchant durability", "You do not have an item in your hand.");
        says(staff, "/skull ItBuyer", "You have been given the head of ItBuyer.");
        // Slot 2, as slots 0 and 1 hold the wool and the sword.
        ItemStack skull = staff.getInventory().getItem(2);
        assertEquals(Material.SKULL_ITEM, skull.getType());
        assertEquals("ItBuyer", ((SkullMeta) skull.getItemMeta()).getOwner());

        plain.addAttachment(Falcon.getInstance()).setPermission("falcon.command.rename", true);
        plain.setItemInHand(new ItemStack(Material.STONE));
        line(plain, "/rename &cRock");
        // With only the rename permission the name is stored as typed, so &c stays literal, unlike
        // the §c the staff player got above.
        assertEquals("&cRock", plain.getItemInHand().getItemMeta().getDisplayName());
    }

    @Test
    void clearFeedHealFlySpeedOnSelfAndOther() {
        Player staff = staff("ItMedic"), other = join("ItPatient");
        for (Player p : List.of(staff, other)) {
            // Runs each command first on the staff player with no argument, then on the other
            // player by name.
            String name = p.getName(), arg = p == staff ? "" : " " + name;
            p.getInventory().addItem(new ItemStack(Material.STONE));
            p.setFoodLevel(2);
            p.setHealth(4);
            says(staff, "/ci" + arg, name + "'s inventory cleared.");
            assertNull(p.getInventory().getItem(0));
            says(staff, "/feed" + arg, name + " has been fed.");
            assertEquals(20, p.getFoodLevel());
            says(staff, "/heal" + arg, name + " has been healed.");
            assertEquals(20, p.getHealth());
            says(staff, "/fly" + arg, name + "'s flight mode is now enabled.");
            assertTrue(p.isFlying());
            says(staff, "/speed 5" + arg, name + " speed for flight set to 5.0.");
            // /speed 5 while flying sets fly speed 5 / 10 = 0.5.
            assertEquals(0.5f, p.getFlySpeed());
            says(staff, "/fly" + arg, name + "'s flight mode is now disabled.");
            // With flight off speed goes to walking, 3 giving 0.3; 15 below is capped at 10.
            says(staff, "/speed 3" + arg, name + " speed for walk set to 3.0.");
            assertEquals(0.3f, p.getWalkSpeed());
            says(staff, "/speed 15" + arg, name + " speed for walk set to 10.0.");
        }
    }

    @Test
    void gamemodes() {
        Player staff = staff("ItGamer"), other = join("ItGamee");
        says(staff, "/gm c", "Set gamemode of ItGamer to Creative.");
        assertEquals(GameMode.CREATIVE, staff.getGameMode());
        says(staff, "/gamemode 2 ItGamee", "Set gamemode of ItGamee to Adventure.");
        assertEquals(GameMode.ADVENTURE, other.getGameMode());
        // The gms, gma and gmc aliases take an optional target like /gamemode.
        line(staff, "/gms ItGamee");
        assertEquals(GameMode.SURVIVAL, other.getGameMode());
        line(staff, "/gma");
        assertEquals(GameMode.ADVENTURE, staff.getGameMode());
        line(staff, "/gmc ItGamee");
        assertEquals(GameMode.CREATIVE, other.getGameMode());
        line(staff, "/gm 0");
        assertEquals(GameMode.SURVIVAL, staff.getGameMode());
        says(staff, "/gm Creative", "Set gamemode of ItGamer to Creative.");
        // Modes are accepted by letter, number or name; unknown ones are refused.
        says(staff, "/gm x", "Game mode x not found.");
    }

    @Test
    void ping() {
        // The third join argument sets the joined player's ping, which /ping reports as is.
        console("join ItPinger 127.0.0.1 80");
        console("join ItLaggy 127.0.0.1 450");
        Player player = org.bukkit.Bukkit.getPlayerExact("ItPinger");
        says(player, "/ping", "ItPinger's ping is 80ms.");
        says(player, "/ping ItLaggy", "ItLaggy's ping is 450ms.");
    }

    @Test
    void craftEnderchestDayNight() {
        Player staff = staff("ItCrafter");
        assertEquals("inventory \"Crafting\" (10 slots)", line(staff, "/craft").get(0));
        assertEquals("inventory \"Ender Chest\" (27 slots)", line(staff, "/echest").get(0));
        // /echest opens the staff player's own ender chest.
        assertSame(staff.getEnderChest(), staff.getOpenInventory().getTopInventory());
        World world = staff.getWorld();
        long time = world.getTime();
        says(staff, "/night", "Set the time of world to night.");
        // Night and day are checked within 100 ticks of 18000 and 4000, and the old time is
        // restored afterwards so other tests are unaffected.
        assertEquals(18000, world.getTime(), 100);
        says(staff, "/day", "Set the time of world to day.");
        assertEquals(4000, world.getTime(), 100);
        world.setTime(time);
    }

    @Test
    void reclaimOnceEveryCooldownForRanksWithReclaim() {
        Player staff = staff("ItClerk"), vip = join("ItVip"), none = join("ItNoVip");
        console("rank create vip");
        console("opgrant ItVip vip lifetime test");
        ServerData data = Falcon.getInstance().getProfileHandler().getByPlayer(vip).getServer();

        says(vip, "/reclaim", "You have reclaimed your vip rank.");
        assertEquals(5, vip.getInventory().getItem(0).getAmount());
        assertEquals(Material.DIAMOND, vip.getInventory().getItem(0).getType());
        Document stored = Falcon.getInstance().getMongoDatabase().getCollection("profiles")
                .find(new Document("uuid", vip.getUniqueId().toString())).first();
        // The reclaim time is stored per server, under serverData.Hub.last-reclaim, in
        // milliseconds.
        long last = stored.get("serverData", Document.class).get("Hub", Document.class).getLong("last-reclaim");
        assertTrue(System.currentTimeMillis() - last < 60000);
        // /claim reaches the same command and refuses a second use.
        says(vip, "/claim", "You have already used your reclaim on this server.");

        data.setLastReclaim(last - 31 * 86400000L);
        // Moving the last reclaim back 31 days (31 × 86400000 ms) makes it available again; the
        // new 5 diamonds stack to 10.
        says(vip, "/reclaim", "You have reclaimed your vip rank.");
        assertEquals(10, vip.getInventory().getItem(0).getAmount());

        says(none, "/reclaim", "Your rank doesn't appear to have a reclaim, please contact staff if you believe this is an error.");
        says(staff, "/reclaim clear ItNoVip", "ItNoVip hasn't used his reclaim on this server.");
        says(staff, "/reclaim clear ItVip", "Reset ItVip reclaim.");
        // Clearing resets the stored time to -1.
        assertEquals(-1, data.getLastReclaim());
    }
}

/*
 * Tests rank management end to end on the one server that TestServer starts for the whole run.
 * Console and player inputs are collected as text and checked for expected fragments. Stored state
 * is read back from the "ranks" collection in MongoDB. The tests cover rank commands, upload and
 * parse through the paste server, grants given by command and through menus, revoking grants,
 * /list ordering, grant expiry and the rule Profile uses to pick a rank. Every test shares that
 * server and database, so each one uses its own rank and player names.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.*;
import static rip.thecraft.falcon.TestServer.*;

import java.net.URL;
import java.util.List;
import java.util.UUID;
import org.bson.Document;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.grant.ProfileGrant;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.falcon.rank.RankHandler;
import rip.thecraft.falcon.util.PasteUtil;

class RankTest {

    /**
     * Runs each line as a console input and joins what the console was sent, with every input's
     * output ending in a newline.
     */
    private static String c(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(String.join("\n", console(line))).append('\n');
        }
        return out.toString();
    }

    /**
     * Like c, but for a player typing each line, keeping only what that player was shown while the
     * line ran.
     */
    private static String l(Player player, String... lines) {
        StringBuilder out = new StringBuilder();
        for (String text : lines) {
            out.append(String.join("\n", line(player, text))).append('\n');
        }
        return out.toString();
    }

    /**
     * Fails on the first fragment missing from the output and prints the whole output with it.
     * Order and repeats of fragments are not checked.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), part + " not in:\n" + out);
        }
    }

    private static RankHandler ranks() {
        return Falcon.getInstance().getRankHandler();
    }

    /**
     * Reads the raw document from the "ranks" collection by id, without going through the handler,
     * so it reflects only what was saved. It gives null once the rank is deleted. Ids are the
     * lowercased names, for example rkOne is stored as rkone.
     */
    private static Document stored(String id) {
        return Falcon.getInstance().getMongoDatabase().getCollection("ranks").find(new Document("id", id)).first();
    }

    private static Profile profile(Player player) {
        return Falcon.getInstance().getProfileHandler().getByPlayer(player);
    }

    // clicks the menu slot showing the named item
    private static void click(Player player, String menu, String name) {
        // Menu dumps have lines such as " 9: WOOL:10 x1 "rkHigh"", so the text before the first
        // colon is the slot. Every line quoting the name is clicked, so two matching items mean
        // two clicks.
        for (String line : menu.split("\n")) {
            if (line.contains("\"" + name + "\"")) {
                console("click " + player.getName() + " " + line.trim().split(":")[0]);
            }
        }
    }

    @Test
    void rankCommands() {
        // The inputs run in this order and include repeats on purpose: a second create, a
        // duplicate permission, an inheritance cycle, and a second remove of a node that is by
        // then only inherited. Each expected reply may appear anywhere in the combined output.
        has(c("rank", "rank create rkOne", "rank create rkOne", "rank create rkTwo", "rank setcolor rkOne &b", "rank setweight rkOne 40",
                "rank setprefix rkOne &b[One]", "rank setscope rkOne Hub", "rank permission add rkTwo rk.two", "rank permission add rkTwo rk.two",
                "rank inheritance add rkOne rkTwo", "rank inheritance add rkTwo rkOne", "rank permission add rkOne rk.two",
                "rank permission remove rkOne rk.two", "rank permission remove rkOne rk.two", "rank info rkOne", "rank list",
                "rank inheritance remove rkTwo rkOne", "rank inheritance remove rkOne rkTwo"),
                "Ranks commands:", "Created rkOne rank.", "Rank rkOne already exists.", "Set weight of rkOne rank to 40.",
                "Rank already has rk.two permission node.", "Added parent rank rkTwo to rkOne.", "Rank cannot inherit rkOne as its their child.",
                "WARNING: Rank already contains permission rk.two through parent rank.", "Removed permission node rk.two from rkOne.",
                "Permission rk.two node cannot be removed as its from parent rank.", "Parents: rktwo", "Prefix: [One]", " - rk.two (inherited)",
                " - rkOne (Weight: 40) (Scope: Hub)", "Rank is not inheriting rkOne rank.", "Removed parent rank rkTwo from rkOne.");
        // The weight is stored as displayOrder. inherits is empty because the last input removed
        // the only parent.
        Document one = stored("rkone");
        assertEquals(List.of(40, "Hub", "&b", List.of()), List.of(one.get("displayOrder"), one.get("scope"), one.get("gameColor"), one.get("inherits")));

        // Changes rkTwo in the database only, so the values read afterwards must come from the
        // reload done by rank sync. rkone's stored prefix keeps its &b colour code.
        Falcon.getInstance().getMongoDatabase().getCollection("ranks").updateOne(new Document("id", "rktwo"), new Document("$set", new Document("displayOrder", 33).append("gameColor", "&e")));
        c("rank sync");
        assertEquals(List.of(33, "&e", "&b[One]"), List.of(ranks().getById("rktwo").getDisplayOrder(), ranks().getById("rktwo").getGameColor(),
                ranks().getById("rkone").serialize().getString("prefix")));

        // Deleting removes the rank from the database and from the handler. A lookup by the
        // mixed-case name then gives null.
        has(c("rank delete rkTwo", "rank delete rkOne"), "Removed rkTwo rank.", "Removed rkOne rank.");
        assertNull(stored("rkone"));
        assertNull(ranks().getByName("rkTwo"));
    }

    @Test
    void uploadAndParse() throws Exception {
        // rkHeld is granted to a player before the transfer, so the last check can show that parse
        // keeps the Rank object of a rank already in use.
        c("rank create rkUp", "rank permission add rkUp rk.up", "rank create rkHeld");
        Player uma = staff("RkUma");
        c("opgrant RkUma rkHeld 1d holding");
        // Run by a player, /rank upload shows the ranks as JSON keyed by id, and the next check
        // finds no "Uploaded" reply.
        String json = l(uma, "/rank upload");
        has(json, "\"rkup\": {", "\"rk.up\"");
        assertFalse(json.contains("Uploaded"));

        String out = c("rank upload");
        // The link is everything after the 18-character prefix "Uploaded ranks to ", trimmed.
        String link = out.substring(out.indexOf("Uploaded ranks to ") + 18).trim();
        // Fetches the pasted JSON back from the local paste server that TestServer configured.
        Document uploaded = Document.parse(new String(new URL(link).openStream().readAllBytes()));
        c("rank delete rkUp");
        assertNull(ranks().getById("rkup"));
        // Only rkup and rkheld are pasted back. rkup no longer exists, so parse must recreate it
        // with its permission list and save it.
        has(c("rank parse " + PasteUtil.paste(new Document("rkup", uploaded.get("rkup")).append("rkheld", uploaded.get("rkheld")).toJson())), "Rank transfer complete.");
        assertEquals(List.of("rk.up"), ranks().getById("rkup").getPermissions());
        assertEquals(List.of("rk.up"), stored("rkup").get("permissions"));
        // a rank already held keeps its object: later changes reach its holder
        c("rank setprefix rkHeld &c[Held]");
        has(l(uma, "hi"), "[Held] RkUma: hi");
    }

    @Test
    void opgrantAndRemovegrantsApply() {
        // rkGold inherits rkBase for rk.base and holds the negated node -rk.no, which
        // assertApplied expects to be set false on the attachment.
        c("rank create rkBase", "rank permission add rkBase rk.base", "rank create rkGold", "rank setcolor rkGold &6",
                "rank permission add rkGold -rk.no", "rank inheritance add rkGold rkBase");
        Player gus = join("RkGus");
        has(c("opgrant RkGus rkGold 1d helping"), "You've granted RkGus the rkGold rank for 1 day for helping.");
        has(String.join("\n", messages(gus)), "Your rank is now rkGold.");
        assertApplied(gus, true);
        // Quitting and joining again checks that the grant is applied once more at login.
        console("quit RkGus");
        assertApplied(join("RkGus"), true);
        has(c("removegrants RkGus done"), "> Removed rkGold grant.");
        // Looks the player up again because the rejoin created a new Player object. After
        // removegrants, rk.no must be absent from the attachment altogether, not merely set true.
        assertApplied(gus = org.bukkit.Bukkit.getPlayerExact("RkGus"), false);
        assertNull(profile(gus).getAttachment().getPermissions().get("rk.no"));
    }

    /**
     * With ranked true, every effect of rkGold must be present; with false, each must be absent.
     * The names are compared with "§6RkGus", so the check only fits RkGus holding the &6 rank.
     */
    private static void assertApplied(Player player, boolean ranked) {
        assertEquals(ranked, player.hasPermission("rk.base"));
        assertEquals(ranked, player.getDisplayName().equals("§6RkGus"));
        assertEquals(ranked, player.getPlayerListName().equals("§6RkGus"));
        if (ranked) {
            assertEquals(false, profile(player).getAttachment().getPermissions().get("rk.no"));
        }
    }

    @Test
    void grantMenu() {
        c("rank create rkMenu");
        Player gil = join("RkGil"), sam = staff("RkSam");
        // /grant opens a menu of ranks. Clicking rkMenu starts a chat prompt that asks for a
        // reason and then a duration.
        click(sam, l(sam, "/grant RkGil"), "rkMenu");
        // "trusted" becomes the reason. "soon" is refused as a duration and "permanent" is
        // accepted, which gives a grant with no expiry.
        has(l(sam, "trusted", "soon", "permanent"), "Enter how long", "You must enter a valid duration", "You've granted RkGil the rkMenu rank forever.");
        has(String.join("\n", messages(gil)), "Your rank is now rkMenu.");
        ProfileGrant grant = profile(gil).getGrants().get(0);
        assertEquals(List.of("rkmenu", "trusted", sam.getUniqueId()), List.of(grant.getRank().getId(), grant.getReason(), grant.getIssuedBy()));
        assertNull(grant.getExpiresAt());

        // A second attempt gives three bad durations in a row. It ends with "Operation cancelled!"
        // and the grant list stays at one.
        click(sam, l(sam, "/grant RkGil"), "rkMenu");
        has(l(sam, "again", "x", "y", "z"), "Operation cancelled!");
        assertEquals(1, profile(gil).getGrants().size());

        Player viv = join("RkViv");
        // RkViv holds only falcon.grants.view, so /grants opens but /grant is refused.
        viv.addAttachment(Falcon.getInstance()).setPermission("falcon.grants.view", true);
        has(l(viv, "/grants RkGil", "/grant RkGil"), "Grants of RkGil", "No permission.");
    }

    @Test
    void grantsMenuRevokes() {
        // A lower weight ranks higher: rkBoss 1, rkHigh 60, rkLow 90.
        c("rank create rkLow", "rank setweight rkLow 90", "rank create rkHigh", "rank setweight rkHigh 60", "rank create rkBoss", "rank setweight rkBoss 1");
        Player ted = staff("RkTed"), hal = join("RkHal");
        c("opgrant RkTed rkBoss permanent boss", "opgrant RkHal rkLow permanent old", "opgrant RkHal rkHigh 1d new");
        // Active grants show as wool with data 10. rkHigh, the higher rank, takes slot 9 ahead of
        // rkLow.
        has(l(ted, "/grants RkHal"), "Grants of RkHal - 1/1", " 9: WOOL:10 x1 \"rkHigh\"", " 10: WOOL:10 x1 \"rkLow\"", "Click to revoke this grant.");
        console("click RkTed 9");
        // After the reason "abuse", the revoked grant moves behind the active one. It shows as
        // wool data 1, with the staff member who removed it.
        has(l(ted, "abuse"), "You've revoked RkHal's grant of rkHigh rank for abuse.", " 9: WOOL:10 x1 \"rkLow\"", " 10: WOOL:1 x1 \"rkHigh\"", "Removed by: RkTed");
        console("close RkTed");
        has(String.join("\n", messages(hal)), "Your rank is now rkLow.");
        // Index 1 is rkHigh, the second grant given. The grant list keeps insertion order, not
        // menu order.
        assertEquals(ted.getUniqueId(), profile(hal).getGrants().get(1).getRemovedBy());
    }

    @Test
    void listOrdersByRank() {
        c("rank create rkTop", "rank setweight rkTop 3");
        Player liz = join("RkLiz");
        join("RkLou");
        c("opgrant RkLou rkTop permanent top");
        // /list gives ranks on the first line and players on the second. rkTop, weight 3, comes
        // before Default, and its holder RkLou comes before RkLiz.
        List<String> out = line(liz, "/list");
        assertTrue(out.get(0).indexOf("rkTop") < out.get(0).indexOf("Default"), out.get(0));
        assertTrue(out.get(1).indexOf("RkLou") < out.get(1).indexOf("RkLiz"), out.get(1));
    }

    @Test
    void temporaryGrantEnds() throws Exception {
        c("rank create rkTemp", "rank setprefix rkTemp [T]");
        Player eve = join("RkEve");
        c("opgrant RkEve rkTemp 1s short");
        has(l(eve, "hi"), "[T] RkEve: hi");
        // Waits 1.6 s, past the one-second grant, so the chat line has no prefix and the profile
        // falls back to the default rank.
        Thread.sleep(1600);
        assertEquals(List.of("RkEve: bye"), line(eve, "bye"));
        assertEquals(ranks().getDefaultRank(), profile(eve).getRank());
    }

    @Test
    void getRankTakesLowestOrderActiveInScope() {
        // The Profile is built directly and never saved. The helper's Rank objects bypass the
        // handler, so only the selection rule is tested.
        Profile profile = new Profile(UUID.randomUUID(), "RkRule");
        String here = Falcon.getInstance().getServerHandler().getServer().getServerName();
        assertEquals(ranks().getDefaultRank(), profile.getRank());
        // With one global grant of order 20, that rank wins over the default.
        grant(profile, 20, "Global", null, null);
        assertEquals("rk20", profile.getRank().getId());
        grant(profile, 10, here, null, null);
        grant(profile, 5, "Elsewhere", null, null);
        grant(profile, 2, "Global", System.currentTimeMillis() - 1, null);
        grant(profile, 1, "Global", null, System.currentTimeMillis());
        // Candidates are 20 (Global), 10 (this server), 5 (another scope), 2 (expired 1 ms ago)
        // and 1 (removed now). Only 20 and 10 count, and the lower order wins, giving rk10.
        assertEquals("rk10", profile.getRank().getId());
    }

    /**
     * A null expiresAt means no expiry, and a null removedAt means the grant is still active.
     */
    private static void grant(Profile profile, int order, String scope, Long expiresAt, Long removedAt) {
        Rank rank = new Rank("rk" + order);
        rank.setDisplayOrder(order);
        rank.setScope(scope);
        ProfileGrant grant = new ProfileGrant();
        grant.setRank(rank);
        grant.setExpiresAt(expiresAt);
        grant.setRemovedAt(removedAt);
        profile.getGrants().add(grant);
    }
}

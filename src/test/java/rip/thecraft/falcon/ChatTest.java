/*
 * Drives the chat features on a test server as players typing lines: rank prefixes and colours,
 * mutes, slow chat, ignores, private messages, clear chat, broadcasts and staff chat. Tests share
 * one staff player and measure what a player saw by taking a message count before an action and
 * reading the messages after it.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rip.thecraft.falcon.TestServer.*;

import java.util.List;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.chat.ChatHandler;

class ChatTest {
    /**
     * Created once for the class and reused by every test as the sender of staff commands.
     */
    static Player st;

    @BeforeAll
    static void setUp() {
        st = staff("ChStaff");
    }

    /**
     * Turns chat mute and slow mode off after each test, so a test that fails midway does not
     * leave chat blocked for the next.
     */
    @AfterEach
    void chatBackOn() {
        chat().setChatMuted(false);
        chat().setChatDelay(0);
    }

    static ChatHandler chat() {
        return Falcon.getInstance().getChatHandler();
    }

    static int count(Player p) {
        return p.getReceived().size();
    }

    /**
     * Messages from index n on; with n taken from count before an action, e.g. 12, this is exactly
     * what the action produced.
     */
    static List<String> after(Player p, int n) {
        List<String> all = messages(p);
        return all.subList(n, all.size());
    }

    static void has(List<String> lines, String text) {
        assertTrue(lines.stream().anyMatch(l -> l.contains(text)), lines + " lacks " + text);
    }

    @Test
    void chatShowsRankPrefixAndColour() {
        Player a = join("ChAnn", "10.4.0.1");
        line(st, "/rank create ChRank");
        line(st, "/rank setprefix chrank &7[ChR]");
        line(st, "/rank setcolor chrank &6");
        line(st, "/setrank ChAnn chrank lifetime t");
        int n = count(st);
        // The % reaches both the sender and staff intact; the captured lines carry no colour
        // codes, while the display name keeps §7 and §6.
        assertEquals(List.of("[ChR] ChAnn: 5% off"), line(a, "5% off"));
        assertEquals(List.of("[ChR] ChAnn: 5% off"), after(st, n));
        assertEquals("§7[ChR] §6ChAnn", Falcon.getInstance().getProfileHandler().getByPlayer(a).getDisplayName());
    }

    @Test
    void chatRefusesMutedSlowedAndIgnored() {
        Player a = join("ChBea", "10.4.0.2"), b = join("ChCid", "10.4.0.3");
        line(st, "/tempmute ChBea 1h spam");
        has(line(a, "hi"), "You are currently muted for ");
        line(st, "/unmute ChBea x");

        line(st, "/mutechat");
        assertEquals(List.of("Chat is currently muted."), line(a, "hi"));
        // Staff can still talk while chat is muted.
        has(line(st, "staff"), "ChStaff: staff");
        line(st, "/mutechat");

        line(st, "/slowchat 1m");
        has(line(a, "one"), "ChBea: one");
        // A 1m slow mode reports 60 seconds left right after the first message.
        has(line(a, "two"), "Chat is currently slowed. You can speak again in 60 seconds.");
        line(st, "x");
        // Staff are not slowed: two messages in a row both go through.
        has(line(st, "y"), "ChStaff: y");
        line(st, "/slowchat off");

        line(b, "/ignore ChBea");
        int n = count(b), s = count(st);
        line(a, "three");
        // An unchanged count means ChCid received nothing at all from the ignored player, while
        // staff still did.
        assertEquals(n, count(b));
        has(after(st, s), "ChBea: three");
    }

    @Test
    void privateMessagesAndReply() {
        Player a = join("ChDan", "10.4.0.4"), b = join("ChEve", "10.4.0.5");
        has(line(b, "/r hi"), "You don't have anyone to reply to.");
        int n = count(b);
        assertEquals(List.of("(To ChEve) hi"), line(a, "/msg ChEve hi"));
        // The recipient gets the message plus a sound line.
        assertEquals(List.of("(From ChDan) hi", "sound: SUCCESSFUL_HIT"), after(b, n));
        has(line(b, "/reply"), "You're in a conversation with ChDan.");
        has(line(b, "/togglesounds"), "Private message sounds have been disabled.");
        n = count(a);
        line(b, "/r yo");
        assertEquals(List.of("(From ChEve) yo", "sound: SUCCESSFUL_HIT"), after(a, n));
        n = count(b);
        line(a, "/tell ChEve x");
        // ChEve turned sounds off, so this time no sound line follows, while ChDan above still got
        // one.
        assertEquals(List.of("(From ChDan) x"), after(b, n));
    }

    @Test
    void privateMessageRefusals() {
        Player a = join("ChFay", "10.4.0.6"), b = join("ChGus", "10.4.0.7");
        has(line(b, "/togglepm"), "Private messages have been disabled.");
        has(line(a, "/msg ChGus x"), "ChGus has private messages disabled.");
        line(b, "/togglepm");
        has(line(b, "/ignore"), "You don't have anyone ignored.");
        has(line(b, "/ignore ChFay"), "ChFay has been ignored.");
        has(line(b, "/ignore"), "Ignored (1): ChFay");
        has(line(a, "/msg ChGus x"), "ChGus is ignoring you.");
        has(line(b, "/ignore ChFay"), "ChFay is no longer ignored.");
        has(line(a, "/msg ChGus x"), "(To ChGus) x");
        console("quit ChGus");
        // Once the last recipient quits, /r refuses instead of sending.
        has(line(a, "/r"), "Your last recipient is no longer online.");
    }

    @Test
    void muteChatAndSlowChat() {
        has(line(st, "/mutechat"), "Chat has been muted by ChStaff.");
        assertTrue(chat().isChatMuted());
        has(line(st, "/mutechat"), "Chat has been unmuted by ChStaff.");
        has(line(st, "/slowchat 10s"), "Chat has been slowed by ChStaff.");
        // The delay is kept in seconds: 10s gives 10.
        assertEquals(10, chat().getChatDelay());
        has(line(st, "/slowchat 5s"), "Chat is already slowed.");
        has(line(st, "/slowchat off"), "Chat has been unslowed by ChStaff.");
        // Turning off a chat that is not slowed is refused.
        has(line(st, "/slowchat off"), "Chat isn't currently slowed.");
        assertEquals(0, chat().getChatDelay());
    }

    @Test
    void clearChatBlanksPlayersWithoutPermission() {
        Player a = join("ChIvy", "10.4.0.8");
        int n = count(a);
        assertEquals(List.of("Chat has been cleared by ChStaff."), line(st, "/clearchat"));
        List<String> seen = after(a, n);
        // A plain player gets 300 blank lines and then the announcement, 301 in all, while the
        // staff sender gets only the announcement.
        assertEquals(301, seen.size());
        assertTrue(seen.subList(0, 300).stream().allMatch(String::isBlank));
        assertEquals("Chat has been cleared by ChStaff.", seen.get(300));
    }

    @Test
    void broadcastTranslatesColoursAndRawDropsPrefix() {
        Player a = join("ChJo", "10.4.0.9");
        int n = count(a);
        line(st, "/bc &aHi &lall");
        line(st, "/broadcast -r &cRaw");
        // &a and &l are translated away in the captured text, and -r drops the [Broadcast] prefix.
        assertEquals(List.of("[Broadcast] Hi all", "Raw"), after(a, n));
    }

    @Test
    void staffChatReachesStaffWithAlerts() {
        Player m = staff("ChMod"), a = join("ChKit", "10.4.0.10");
        int n = count(a), k = count(m);
        has(line(st, "/staffchat"), "Staff chat has been enabled.");
        line(st, "hello");
        line(st, "/sc again");
        // Staff chat mode sends plain chat to staff, and /sc sends one message; both carry the
        // [Hub] server tag.
        assertEquals(List.of("[Hub] ChStaff: hello", "[Hub] ChStaff: again"), after(m, k));
        line(m, "/alerts");
        k = count(m);
        line(st, "quiet");
        // With alerts toggled off ChMod receives nothing; the second /alerts turns them back on.
        assertEquals(k, count(m));
        line(m, "/alerts");
        has(line(st, "/staffchat"), "Staff chat has been disabled.");
        // A non-staff player never sees staff chat.
        assertEquals(n, count(a));
    }
}

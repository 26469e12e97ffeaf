/*
 * Walks a staff member through building a rank grant for a target profile. A chest menu lists
 * every rank as a wool button, and a click stores the chosen rank on the grant held by the menu
 * and opens a chat conversation. ReasonPrompt records the reason, then TimePeriodPrompt parses a
 * duration, stamps the issue and expiry times, adds the grant to the profile, saves it and
 * broadcasts a rank sync packet. The menu, its buttons and both prompts all work on the same grant
 * and profile objects passed to the constructor.
 */
package rip.thecraft.falcon.profile.grant.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.grant.ProfileGrant;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.falcon.rank.packet.PlayerRankSyncPacket;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.Menu;
import rip.thecraft.spartan.util.ColorUtil;
import rip.thecraft.spartan.util.DateUtil;
import rip.thecraft.spartan.util.TimeUtils;

@AllArgsConstructor
public class GrantBuilderMenu extends Menu {

    /**
     * Partly built grant: the rank, reason and times are filled in step by step, and it is added
     * to the profile only once a valid duration is entered.
     */
    private ProfileGrant grant;
    private Profile profile;

    @Override
    public String getTitle(Player player) {
        return "Choose a rank";
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Grid position for the next button; x runs from 1 to 7 before wrapping to the next y.
        int x = 1, y = 1;
        List<Rank> ranks = Falcon.getInstance().getRankHandler().getRanks();
        // Ranks are laid out in their natural Rank order, so the button order follows compareTo.
        ranks.sort(Rank::compareTo);

        for (Rank rank : ranks) {
            buttons.put(getSlot(x, y), new GrantRankButton(rank));

            // The post-increment compares the column just used, so after a button at x = 7 the
            // next one goes to x = 1 on the next row. With eight ranks, the eighth lands at (1,
            // 2).
            if (x++ >= 7) {
                x = 1;
                y++;
            }
        }

        return buttons;
    }

    @Override
    public int size(Map<Integer, Button> buttons) {
        // Adds one extra row of nine slots on top of the size the base menu computes for these
        // buttons.
        return super.size(buttons) + 9;
    }

    @AllArgsConstructor
    private class GrantRankButton extends Button {

        private Rank rank;

        @Override
        public String getName(Player player) {
            return this.rank.getColouredName();
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.WOOL;
        }

        @Override
        public List<String> getDescription(Player player) {
            List<String> lines = new ArrayList<>();

            lines.add(" ");
            lines.add(ChatColor.GREEN + "Grant " + ChatColor.WHITE + profile.getUsername() + ChatColor.GREEN + " this rank.");

            return lines;
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType) {
            // The rank is stored before the conversation starts; later prompts read it back
            // through grant.getRank().
            grant.setRank(this.rank);
            player.closeInventory();

            // Local echo is off, so the prompts echo input themselves. Console senders get a
            // message instead of entering the prompts.
            Conversation conversation = new ConversationFactory(Falcon.getInstance())
                    .withLocalEcho(false)
                    .withFirstPrompt(new ReasonPrompt(profile, grant))
                    .thatExcludesNonPlayersWithMessage("Go away evil console!")
                    .buildConversation(player);

            player.beginConversation(conversation);
        }

        @Override
        public byte getDamageValue(Player player) {
            try {
                // Strips '&' and 'o' from the rank's colour code before the lookup, e.g. '&o&b'
                // becomes 'b'. Any failure in the lookup or the dye conversion falls back to data
                // value 0.
                return ColorUtil.toDyeColor(ChatColor.getByChar(rank.getGameColor().replace("&", "").replace("o", ""))).getWoolData();
            } catch (Exception e) {
                return 0; // white
            }
        }
    }

    @AllArgsConstructor
    private class ReasonPrompt extends StringPrompt {

        private final Profile profile;
        private final ProfileGrant grant;

        @Override
        public String getPromptText(ConversationContext context) {
            return ChatColor.GREEN + "Enter the reason you're giving this rank:";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            grant.setReason(input);
            // Echoes the reason back because local echo is disabled for this conversation.
            context.getForWhom().sendRawMessage(ChatColor.YELLOW + input);
            // Duration entry starts at attempt 1.
            return new TimePeriodPrompt(profile, grant, 1);
        }

    }

    @AllArgsConstructor
    private class TimePeriodPrompt extends StringPrompt {

        private final Profile profile;
        private final ProfileGrant grant;
        /**
         * Number of the current duration entry; each invalid entry creates a fresh prompt with
         * this raised by one.
         */
        private int attempts;

        @Override
        public String getPromptText(ConversationContext context) {
            return ChatColor.GREEN + "Enter how long you're giving this rank for:";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            //#1 -> Get duration, if permanent and not a duration
            long duration;
            // The three keywords, matched case-insensitively, mean a permanent grant, marked by
            // -1.
            switch (input.toLowerCase()) {
                case "lifetime":
                case "forever":
                case "permanent": {
                    duration = -1L;
                    break;
                }
                default: {
                    try {
                        // The duration is the gap between now and the timestamp
                        // DateUtil.parseDateDiff returns for the input. Any exception from parsing
                        // counts as invalid input.
                        duration = System.currentTimeMillis() - DateUtil.parseDateDiff(input, false);
                    } catch (Exception e) {
                        // Counting from 1, the third invalid entry in a row ends the conversation
                        // without saving. Entries at attempts 1 and 2 retry with 2 and 3.
                        if (attempts >= 3) {
                            context.getForWhom().sendRawMessage(ChatColor.RED + "Operation cancelled! You've entered an invalid time duration too many times.");
                            return Prompt.END_OF_CONVERSATION;
                        }

                        context.getForWhom().sendRawMessage(ChatColor.RED + "You must enter a valid duration. Please enter 'Permanent' or a timestamp (e.g. '7days')");
                        return new TimePeriodPrompt(profile, grant, attempts + 1);
                    }
                }
            }

            //#2 -> Create the grant and save it to the profile, and notify
            grant.setIssuedAt(System.currentTimeMillis());
            // Permanent grants leave expiresAt untouched; timed ones expire duration plus 500 ms
            // after now.
            if (duration != -1L) {
                grant.setExpiresAt(System.currentTimeMillis() + duration + 500L);
            }
            // The grant joins the profile only here, after rank, reason and times are all set. It
            // is saved before other servers are told to resync the player's rank.
            profile.getGrants().add(grant);
            profile.save();

            // The same 500 ms pad is added before truncating to seconds, so 604,799,700 ms becomes
            // 604,800,200 ms and prints as 604,800 s, not 604,799 s. The permanent case reads
            // "forever".
            context.getForWhom().sendRawMessage(
                    ChatColor.GREEN + "You've granted " + ChatColor.WHITE + profile.getUsername() + ChatColor.GREEN + " the " + grant.getRank().getColouredName() + ChatColor.GREEN + " rank for" +
                            (duration == -1L ? "ever" : " " + TimeUtils.formatIntoDetailedString((int) TimeUnit.MILLISECONDS.toSeconds(duration + 500L))) + "."
            );

            new PlayerRankSyncPacket(profile.getUuid(), grant.getRank().getId()).sendToAll();

            return Prompt.END_OF_CONVERSATION;
        }
    }

}

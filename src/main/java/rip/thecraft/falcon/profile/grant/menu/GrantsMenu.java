/*
 * Shows a profile's grants as a paginated, auto-updating list of wool buttons and lets permitted
 * staff revoke an active one. Each GrantInfoButton describes its grant's issuer, reason and
 * timing. On click it re-checks the same rank rule its description used, then starts a
 * RevokePrompt conversation. The prompt marks the grant removed, saves the profile this menu
 * shows, broadcasts a rank sync packet and reopens the menu for the revoker.
 */
package rip.thecraft.falcon.profile.grant.menu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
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
import rip.thecraft.falcon.rank.packet.PlayerRankSyncPacket;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.pagination.PaginatedMenu;
import rip.thecraft.spartan.util.TimeUtils;

@AllArgsConstructor
public class GrantsMenu extends PaginatedMenu {

    private final Profile profile;

    {
        // Set in an instance initializer, so every GrantsMenu has auto-update turned on, whichever
        // constructor builds it.
        setAutoUpdate(true);
    }

    @Override
    public String getPrePaginatedTitle(Player player) {
        return "Grants of " + profile.getUsername();
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Unreversed, the comparator puts inactive before active and older before newer.
        // reversed() flips both keys, so active grants come first, newest first within each group.
        profile.getGrants().stream()
                .sorted(Comparator.comparing(ProfileGrant::isActive).thenComparingLong(ProfileGrant::getIssuedAt).reversed())
                .forEach(grant -> buttons.put(buttons.size(), new GrantInfoButton(this, grant)));

        return buttons;
    }

    @AllArgsConstructor
    private class GrantInfoButton extends Button {

        /**
         * Menu to reopen once the revoke conversation finishes.
         */
        private final GrantsMenu menu;
        private final ProfileGrant grant;

        @Override
        public String getName(Player player) {
            return this.grant.getRank().getColouredName();
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.WOOL;
        }

        @Override
        public byte getDamageValue(Player player) {
            // Three looks: 10 for an active grant, 14 for an inactive one with no removal time,
            // and 1 for a revoked one.
            return (byte) (this.grant.isActive() ? 10 : this.grant.getRemovedAt() == null ? 14 : 1);
        }

        @Override
        public List<String> getDescription(Player player) {
            List<String> lines = new ArrayList<>();

            // The viewer's own profile, used for the permission check; it is distinct from the
            // profile whose grants are listed.
            Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);

            // && binds tighter than ||, so an Owner rank id (any case) may always revoke. Anyone
            // else needs a lower display order than the grant's rank plus falcon.grant.remove,
            // e.g. order 2 against 5 passes but 5 against 5 does not.
            boolean revokePermission = profile.getRank().getId().equalsIgnoreCase("Owner") ||
                    profile.getRank().getDisplayOrder() < grant.getRank().getDisplayOrder()
                            && player.hasPermission("falcon.grant.remove");

            // Issuer and remover profiles are loaded on every description render; a null id is
            // shown as Console.
            Profile issuerProfile = grant.getIssuedBy() == null ? null : Falcon.getInstance().getProfileHandler().loadProfile(grant.getIssuedBy());
            Profile removedProfile = grant.getRemovedBy() == null ? null : Falcon.getInstance().getProfileHandler().loadProfile(grant.getRemovedBy());

            lines.add(ChatColor.GOLD + "Issued by: " + ChatColor.WHITE + (issuerProfile == null ? ChatColor.DARK_RED + "Console" : issuerProfile.getPlayerListName()));
            lines.add(ChatColor.GOLD + "Issued at: " + ChatColor.WHITE + TimeUtils.formatIntoCalendarString(new Date(this.grant.getIssuedAt())));
            lines.add(ChatColor.GOLD + "Issued for: " + ChatColor.WHITE + this.grant.getReason());
            lines.add(" ");

            if (this.grant.isActive()) {
                // Remaining time is expiry minus now in whole seconds, cast to int; a null expiry
                // reads Permanent.
                lines.add(ChatColor.GOLD + "Time left: " + ChatColor.WHITE + (this.grant.getExpiresAt() == null ? "Permanent" :
                        TimeUtils.formatIntoSimplifiedString((int) TimeUnit.MILLISECONDS.toSeconds(this.grant.getExpiresAt() - System.currentTimeMillis()))));

                lines.add(" ");
                lines.add(ChatColor.GREEN + (revokePermission ? "Click to revoke this grant." : "Grant is currently active."));
            } else {
                // For inactive grants, the full span of expiresAt minus issuedAt is shown instead
                // of time left.
                lines.add(ChatColor.GOLD + "Duration: " + ChatColor.WHITE + (this.grant.getExpiresAt() == null ? "Permanent" :
                        TimeUtils.formatIntoSimplifiedString((int) TimeUnit.MILLISECONDS.toSeconds(this.grant.getExpiresAt() - this.grant.getIssuedAt()))));

                lines.add(" ");
                // Removal details appear only for grants with a removal time; others skip straight
                // to the closing line.
                if (this.grant.getRemovedAt() != null) {
                    lines.add(ChatColor.GOLD + "Removed by: " + ChatColor.WHITE + (removedProfile == null ? ChatColor.DARK_RED + "Console" : removedProfile.getPlayerListName()));
                    lines.add(ChatColor.GOLD + "Removed at: " + ChatColor.WHITE + TimeUtils.formatIntoCalendarString(new Date(this.grant.getRemovedAt())));
                    lines.add(ChatColor.GOLD + "Removed for: " + ChatColor.WHITE + this.grant.getRemovalReason());
                    lines.add(" ");
                }

                // This line is added for every inactive grant, revoked ones included.
                lines.add(ChatColor.RED + "Grant has already expired.");
            }

            return lines;
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType) {
            Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);

            // Inactive grants cannot be revoked.
            if (!grant.isActive()) {
                playFail(player);
                return;
            }

            // This is the negation of the revokePermission rule in getDescription. The two must
            // change together, or the hint shown and the click result will disagree.
            if (!profile.getRank().getId().equalsIgnoreCase("Owner") &&
                    (profile.getRank().getDisplayOrder() >= grant.getRank().getDisplayOrder() || !player.hasPermission("falcon.grant.remove"))) {
                playFail(player);
                player.sendMessage(ChatColor.RED + "You don't have permission to revoke this grant.");
                return;
            }

            Conversation conversation = new ConversationFactory(Falcon.getInstance())
                    .withLocalEcho(false)
                    .withFirstPrompt(new RevokePrompt(menu, grant))
                    .thatExcludesNonPlayersWithMessage("Go away evil console!")
                    .buildConversation(player);

            player.beginConversation(conversation);
            // The revoke itself happens later in RevokePrompt; this only confirms that the click
            // passed the checks.
            playSuccess(player);
            player.closeInventory();
        }
    }

    @AllArgsConstructor
    private class RevokePrompt extends StringPrompt {

        private final GrantsMenu menu;
        private final ProfileGrant grant;

        @Override
        public String getPromptText(ConversationContext context) {
            return ChatColor.GREEN + "Enter the reason you're revoking this grant:";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            //#1 -> Revoke the grant
            this.grant.setRemovalReason(input);
            // The grant is not taken out of the list; it gets a removal time, remover and reason
            // and is then saved with the profile.
            this.grant.setRemovedAt(System.currentTimeMillis());
            // The cast holds because the conversation excludes non-players.
            this.grant.setRemovedBy(((Player) context.getForWhom()).getUniqueId());
            // profile here is the enclosing GrantsMenu's field, the owner of the listed grants,
            // not the revoker.
            profile.save();
            // The sync carries whatever rank profile.getRank() reports after the removal is
            // recorded.
            new PlayerRankSyncPacket(profile.getUuid(), profile.getRank().getId()).sendToAll();

            context.getForWhom().sendRawMessage(ChatColor.YELLOW + input);
            context.getForWhom().sendRawMessage(
                    ChatColor.GREEN + "You've revoked " + ChatColor.WHITE + profile.getUsername() + ChatColor.GREEN + "'s grant of " + this.grant.getRank().getColouredName()
                            + ChatColor.GREEN + " rank for " + this.grant.getRemovalReason() + "."
            );

            //#2 -> Open the menu again
            if (context.getForWhom() instanceof Player) {
                // Reopens the same GrantsMenu instance for the revoker.
                menu.openMenu((Player) context.getForWhom());
            }

            return Prompt.END_OF_CONVERSATION;
        }
    }

}

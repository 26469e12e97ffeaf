/*
 * Opens a paged inventory view of one player's punishment history, one tab per punishment type,
 * starting on bans. PunishmentMenu lists the punishments of its chosen type as PunishmentButtons.
 * Its global buttons are PunishmentTypeButtons, and clicking one opens a new PunishmentMenu for
 * the same profile with that type. The menu and button classes are inner classes, so each one is
 * created through an enclosing CheckCommand instance.
 */
package rip.thecraft.falcon.command.staff;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import gg.manny.server.util.chatcolor.CC;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.profile.cache.CacheProfile;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.pagination.PaginatedMenu;
import rip.thecraft.spartan.util.ColorUtil;
import rip.thecraft.spartan.util.TimeUtils;

public class CheckCommand {
    @Command(names = {"c", "check"}, permission = "falcon.command.check")
    public void execute(Player player, CacheProfile target) {
        // The view always opens on the BAN tab; the other types are reached through the global
        // type buttons.
        new PunishmentMenu(target.getProfile(), ProfilePunishmentType.BAN).openMenu(player);
    }

    @AllArgsConstructor
    public class PunishmentMenu extends PaginatedMenu {
        private Profile targetProfile;
        private ProfilePunishmentType type;

        @Override
        public String getPrePaginatedTitle(Player player) {
            // Builds the title from the type's enum name, so BAN becomes the username followed by
            // "'s Bans".
            return targetProfile.getUsername() + "'s " + WordUtils.capitalize(type.name().toLowerCase()) + "s";
        }

        /**
         * Keys are assigned from the map's current size, so the matching punishments get slots 0,
         * 1, 2 and so on in the order getPunishments returns them. A type with no entries gives an
         * empty map.
         */
        @Override
        public Map<Integer, Button> getAllPagesButtons(Player player) {
            Map<Integer, Button> buttonMap = Maps.newHashMap();

            for (ProfilePunishment punishment : targetProfile.getPunishments()) {
                if (punishment.getType() == type)
                    buttonMap.put(buttonMap.size(), new PunishmentButton(punishment));
            }

            return buttonMap;
        }

        @Override
        public Map<Integer, Button> getGlobalButtons(Player player) {
            Map<Integer, Button> buttons = new HashMap<>();

            // Type buttons go on odd slots, one apart: the first type at slot 1, the second at 3,
            // the third at 5, in enum declaration order.
            int x = 1;
            for (ProfilePunishmentType type : ProfilePunishmentType.values()) {
                buttons.put(x, new PunishmentTypeButton(targetProfile, type));
                x += 2;
            }
            return buttons;
        }
    }

    @AllArgsConstructor
    public class PunishmentTypeButton extends Button {
        private Profile targetProfile;
        private ProfilePunishmentType type;

        @Override
        public String getName(Player player) {
            return CC.translate(type.getColor() + WordUtils.capitalize(type.name().toLowerCase() + "s"));
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.INK_SACK;
        }

        @Override
        public byte getDamageValue(Player player) {
            // Strips the "&" from the type's colour code, for example "&c" becomes "c", maps it to
            // a chat colour and then to a dye colour, so the dye matches the type's text colour.
            return ColorUtil.toDyeColor(ChatColor.getByChar(type.getColor().replace("&", ""))).getDyeData();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType) {
            new PunishmentMenu(targetProfile, type).openMenu(player);
        }
    }

    @AllArgsConstructor
    public class PunishmentButton extends Button {
        private ProfilePunishment punishment;

        @Override
        public String getName(Player player) {
            // The button is titled with the issue time, taken as epoch milliseconds from
            // getIssuedAt and formatted as a calendar string.
            return CC.RED + TimeUtils.formatIntoCalendarString(new Date(punishment.getIssuedAt()));
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.WOOL;
        }

        @Override
        public List<String> getDescription(Player player) {
            List<String> description = Lists.newArrayList();
            description.add(" ");
            // An issuer that is null or empty is shown as Console.
            description.add(CC.translate("&6Issued by: &f" + (punishment.getIssuedBy() == null || punishment.getIssuedBy().isEmpty() ? "Console" : punishment.getIssuedBy())));
            description.add(CC.translate("&6Reason: &f" + punishment.getReason()));
            // Kicks never show a time left, even while active. An inactive or kick entry shows
            // removal details only when it has a non-empty removal reason.
            if (punishment.isActive() && punishment.getType() != ProfilePunishmentType.KICK) {
                description.add(" ");
                description.add(CC.translate("&6Time Left: &f" + punishment.getTimeLeft(true)));
            } else if (punishment.getRemovalReason() != null && !punishment.getRemovalReason().isEmpty()) {
                description.add(" ");

                String removedBy;

                // A remover that is null, empty or the literal text "null" in any case is shown as
                // Console.
                if (punishment.getRemovedBy() != null && !punishment.getRemovedBy().isEmpty() && !punishment.getRemovedBy().equalsIgnoreCase("null")) {
                    removedBy = punishment.getRemovedBy();
                } else
                    removedBy = "Console";

                description.add(CC.translate("&6Removed by: &f" + removedBy));
                description.add(CC.translate("&6Removed for: &f" + punishment.getRemovalReason()));
            }

            description.add(" ");

            return description;
        }
    }
}

/*
 * Builds an auto-updating inventory menu with one skull button for each online player who holds
 * the falcon.staff permission and has a loaded profile. Buttons are numbered by insertion order
 * from slot 0. Each button lists the player's rank, staff-mode state and block coordinates. The
 * vanish line appears only when the viewer is in staff mode. Clicking a button makes the viewer
 * run /tp to that player.
 */
package rip.thecraft.falcon.staff.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.staff.StaffMode;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.Menu;

public class StaffMenu extends Menu {

    public StaffMenu() {
        setAutoUpdate(true);
    }

    @Override
    public String getTitle(Player player) {
        return "Online staff";
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("falcon.staff")) {
                Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(online);
                // A player whose profile is not loaded is skipped, and no slot is left empty
                // because the next slot comes from the map's size.
                if (profile == null) continue;
                // Staff-mode state is read once here and kept in the button, so the "Staff Mode"
                // line shows the state at the time the menu was built.
                boolean staffMode = StaffMode.getStaffModeMap().containsKey(online.getUniqueId());
                // Slots are dense and ordered by iteration: the third staff member added gets slot
                // 2.
                buttons.put(buttons.size(), new StaffButton(profile, staffMode));
            }
        }
        return buttons;
    }

    @AllArgsConstructor
    private class StaffButton extends Button {
        private Profile profile;
        private boolean staffMode;
        @Override
        public String getName(Player player) {
            return ChatColor.WHITE + profile.getDisplayName();
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.SKULL_ITEM;
        }

        @Override
        public List<String> getDescription(Player player) {
            List<String> lines = new ArrayList<>();
            lines.add(" ");
            lines.add(ChatColor.GOLD + "Rank: " + ChatColor.WHITE + profile.getRank().getColouredName());
            lines.add(ChatColor.GOLD + "Staff Mode: " + ChatColor.WHITE + (staffMode ? "Active" : "Inactive"));
            // The vanish line depends on the viewer's staff mode, but the mode it reads belongs to
            // the listed player, looked up by profile UUID.
            if (StaffMode.hasStaffMode(player)) {
                StaffMode mode = StaffMode.getStaffModeMap().get(profile.getUuid());
                if (mode != null) {
                    lines.add(ChatColor.GOLD + "Vanished: " + ChatColor.WHITE + (mode.isHidden() ? ChatColor.GREEN + "Hidden" : ChatColor.RED + "Visible"));
                }
            }
            // Coordinates are whole block positions read from the listed player's live location.
            lines.add(ChatColor.GOLD + "Location: " + ChatColor.WHITE + "(" +
                    profile.getPlayer().getLocation().getBlockX() + ", " +
                    profile.getPlayer().getLocation().getBlockY() + ", " +
                    profile.getPlayer().getLocation().getBlockZ() + ")");
            lines.add(" ");
            lines.add(ChatColor.GRAY + "Click to teleport to this player.");
            return lines;
        }

        @Override
        public byte getDamageValue(Player player) {
            return 3;
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType) {
            // The teleport goes through player.chat, so it runs as the viewer's own command and
            // the server checks the viewer's permissions.
            player.chat("/tp " + profile.getUsername());
        }
    }

}

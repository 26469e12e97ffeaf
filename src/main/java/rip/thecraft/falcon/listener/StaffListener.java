/*
 * Applies staff mode to player events. On join, it hides vanished staff from players without
 * falcon.staff, and hides a joining staff member from anyone whose profile asks to hide staff. On
 * quit, it undoes the leaver's staff mode. In staff mode, right-clicks with the tool items open
 * the staff menu, toggle vanish, or run /invsee or /freeze on a clicked player. The listener reads
 * StaffMode's static map, keyed by UUID, to tell who is in staff mode.
 */
package rip.thecraft.falcon.listener;

import lombok.RequiredArgsConstructor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.staff.StaffMode;
import rip.thecraft.falcon.staff.menu.StaffMenu;

@RequiredArgsConstructor
public class StaffListener implements Listener {

    private final Falcon plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        boolean staff = player.hasPermission("falcon.staff");

        for (StaffMode staffMode : StaffMode.getStaffModeMap().values()) {
            // A joiner without falcon.staff cannot see any staff member whose staff mode is
            // hidden. A staff joiner is not hidden from anyone by this loop.
            if (staffMode.isHidden() && !staff) {
                player.hidePlayer(staffMode.getPlayer());
            }
        }

        // A staff joiner is hidden from every online player whose profile has hideStaff. Players
        // with no loaded profile (null) still see them.
        if (staff) {
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                Profile profile = plugin.getProfileHandler().getByPlayer(online);
                if (profile != null && profile.getProfileData().isHideStaff()) {
                    online.hidePlayer(player);
                }
            }
        }
    }

    // Runs before the profile listener saves the leaving player
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // remove puts back the inventory, armour, game mode and flight saved on entry, shows the
        // player again, and drops their map entry.
        StaffMode staffMode = StaffMode.getStaffModeMap().get(event.getPlayer().getUniqueId());
        if (staffMode != null) {
            staffMode.remove();
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        StaffMode staffMode = StaffMode.getStaffModeMap().get(player.getUniqueId());
        ItemStack item = event.getItem();

        // Only right-clicks, in the air or on a block, with an item in hand, by a player in staff
        // mode, go further.
        if (staffMode == null || item == null || (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        if (item.isSimilar(StaffMode.STAFF_ITEM)) {
            event.setCancelled(true);
            new StaffMenu().openMenu(player);
        } else if (item.isSimilar(StaffMode.VANISH_ON_ITEM) || item.isSimilar(StaffMode.VANISH_OFF_ITEM)) {
            event.setCancelled(true);
            staffMode.setHidden(!staffMode.isHidden());
            player.sendMessage(ChatColor.GOLD + "Vanish: " + (staffMode.isHidden() ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getItemInHand();

        // Players not in staff mode, an empty hand and clicks on non-player entities are all
        // ignored.
        if (!StaffMode.hasStaffMode(player) || item == null || !(event.getRightClicked() instanceof Player)) {
            return;
        }

        Player target = (Player) event.getRightClicked();

        if (item.isSimilar(StaffMode.INSPECT_ITEM)) {
            event.setCancelled(true);
            // The tools make the player chat the command, so /invsee and /freeze run as if the
            // player had typed them.
            player.chat("/invsee " + target.getName());
        } else if (item.isSimilar(StaffMode.FREEZE_ITEM)) {
            event.setCancelled(true);
            player.chat("/freeze " + target.getName());
        }
    }
}

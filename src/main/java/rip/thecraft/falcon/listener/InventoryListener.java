/*
 * Keeps an inventory inspection view and the inspected player in step: after an uncancelled click
 * in a view whose viewer is in the shared open set, the view is refreshed from the target and
 * written back to it on the next tick, and every close drops the closer from that set.
 */
package rip.thecraft.falcon.listener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.inventory.CustomPlayerInventory;

public class InventoryListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        // The holder check also makes the cast below sound.
        if (CustomPlayerInventory.getOpen().contains(player.getUniqueId()) && event.getInventory().getHolder() instanceof CustomPlayerInventory) {
            CustomPlayerInventory inventory = (CustomPlayerInventory) event.getInventory().getHolder();
            // The click acts on what the target holds now and changes the view after the event, so write it back a tick later
            inventory.refresh();
            Bukkit.getScheduler().runTask(Falcon.getInstance(), inventory::update);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        CustomPlayerInventory.getOpen().remove(((Player) event.getPlayer()).getUniqueId());
    }
}

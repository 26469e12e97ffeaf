/*
 * Holds frozen players in place and tells staff when a frozen player logs out. A move is cancelled
 * only when the horizontal position changes. On quit, a StaffMessagePacket is sent with sendToAll.
 */
package rip.thecraft.falcon.listener;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.staff.packet.StaffMessagePacket;

public class FreezeListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        // Turning the head or moving only up or down keeps X and Z, so those moves return early
        // without a profile lookup.
        if (from.getX() == to.getX() && from.getZ() == to.getZ()) {
            return;
        }

        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(event.getPlayer());
        // A missing profile is treated as not frozen.
        if (profile != null && profile.isFrozen()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(event.getPlayer());
        if (profile != null && profile.isFrozen()) {
            new StaffMessagePacket(ChatColor.RED + event.getPlayer().getName() + " has logged out while frozen.").sendToAll();
        }
    }
}

/*
 * Shows every registered hologram to a player who joins or changes world, since these holograms
 * exist only as packets sent to each player. Each hologram applies its own viewer and world check
 * to decide whether this player sees it.
 */
package rip.thecraft.falcon.hologram.hologram;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import rip.thecraft.falcon.Falcon;

public class HologramListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        this.show(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        if (!event.getFrom().getWorld().equals(event.getTo().getWorld())) {
            // the player is only in the new world once the teleport is done
            Bukkit.getScheduler().runTaskLater(Falcon.getInstance(), () -> this.show(event.getPlayer()), 1L);
        }
    }

    private void show(Player player) {
        // The cast requires every registered hologram to be a BaseHologram or a subclass of it.
        HologramRegistry.getHolograms().forEach(hologram -> ((BaseHologram) hologram).show(player));
    }

}

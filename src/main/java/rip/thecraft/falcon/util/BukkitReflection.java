package rip.thecraft.falcon.util;

import org.bukkit.entity.Player;

public final class BukkitReflection {

    // Reads the ping from the server's handle of the player, whatever the server version
    public static int getPing(Player player) {
        try {
            Object handle = player.getClass().getMethod("getHandle").invoke(player);

            return handle.getClass().getField("ping").getInt(handle);
        } catch (ReflectiveOperationException ex) {
            return -1;
        }
    }
}

/*
 * Turns a command argument into a CacheProfile. It uses an online player matched by Bukkit's
 * getPlayer, which also accepts a name prefix, and otherwise falls back to the UUID cache for
 * offline names.
 */
package rip.thecraft.falcon.profile.parameter;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.cache.CacheProfile;
import rip.thecraft.spartan.command.ParameterType;
import rip.thecraft.spartan.uuid.MUUIDCache;

public class CacheProfileParameterType implements ParameterType<CacheProfile> {

    @Override
    public CacheProfile transform(final CommandSender sender, final String source) {
        Player player = Falcon.getInstance().getServer().getPlayer(source);
        if (player != null) {
            return new CacheProfile(player.getUniqueId(), player.getName());
        }

        UUID uuid = MUUIDCache.uuid(source);
        // A name that the cache does not know gives null, after the sender is told.
        if (uuid == null) {
            sender.sendMessage(ChatColor.RED + "Player " + source + " not found.");
            return null;
        }

        // The name is looked up again by UUID, so the CacheProfile gets the cache's name rather
        // than the typed text.
        return new CacheProfile(uuid, MUUIDCache.name(uuid));
    }
}

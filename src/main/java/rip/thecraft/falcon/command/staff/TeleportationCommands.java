/*
 * Staff teleport commands, each bound by @Command to a name and permission, with Player, Profile
 * and World arguments resolved before the method runs. Destinations are live player locations,
 * typed coordinates, the highest block above the sender, or a last location stored per server in a
 * profile. Teleports to stored or computed spots then reset fall distance.
 */
package rip.thecraft.falcon.command.staff;

import com.google.common.base.Preconditions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class TeleportationCommands {

    /**
     * Uses the target's live location when they are online; otherwise falls back to the last
     * location stored for this server, or only reports an error if none exists.
     */
    @Command(names = "tp", permission = "falcon.command.tp")
    public void execute(Player player, Profile target) {
        Location targetLocation = target.getPlayer() == null ? null : target.getPlayer().getLocation();
        if (targetLocation != null) {
            player.teleport(targetLocation);
            player.sendMessage(ChatColor.GOLD + "Teleporting to " + ChatColor.WHITE + target.getPlayer().getName() + ChatColor.GOLD + ".");
        } else {
            Location lastLoc = target.getServer().getLastLocation();
            if (lastLoc == null) {
                player.sendMessage(ChatColor.RED + "No location found.");
                return;
            }
            player.teleport(lastLoc);
            player.setFallDistance(0.0f);
            player.sendMessage(ChatColor.GOLD + "Teleporting to offline " + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + ".");
        }
    }

    /**
     * The world argument defaults to the world named "world" when omitted.
     */
    @Command(names = "tppos", permission = "falcon.command.tppos")
    public void teleportPos(Player player, double x, double y, double z, @Param(defaultValue = "world") World world) {
        Location location = new Location(world, x, y, z);
        player.teleport(location);
        player.sendMessage(ChatColor.GOLD + "Teleporting to " + ChatColor.WHITE + "(" + x + ", " + y + ", " + z + ")" + ChatColor.GOLD + ".");
    }

    /**
     * Registered as both tphere and s; this moves the target to the sender, not the sender to the
     * target.
     */
    @Command(names = {"tphere", "s"}, permission = "falcon.command.tphere")
    public void teleportHere(Player player, Player target) {
        target.teleport(player);
        player.sendMessage(ChatColor.GOLD + "Teleporting " + ChatColor.WHITE + target.getName() + ChatColor.GOLD + " to your location.");
    }

    @Command(names = "tpall", permission = "op")
    public void teleportAll(Player player) {
        for (Player loopPlayer : Bukkit.getServer().getOnlinePlayers()) {
            loopPlayer.teleport(player.getLocation());
        }
        // The count is every online player, sender included, since the loop also teleports the
        // sender to their own spot.
        player.sendMessage(ChatColor.GOLD + "Teleported " + ChatColor.WHITE + Bukkit.getServer().getOnlinePlayers().size() + " player(s)" + ChatColor.GOLD + " to your location.");
    }

    @Command(names = "top", permission = "falcon.command.top")
    public void execute(Player player) {
        player.sendMessage(ChatColor.GOLD + "Teleported to highest location.");

        Location location = getHighestLocation(player.getLocation());
        if (location != null) {
            // Raised one block so the player stands on top of the found block; add mutates the
            // returned location in place.
            player.teleport(location.add(0, 1, 0));
            player.setFallDistance(0.0f);
        }
    }

    /**
     * Looks up the target's stored last location but teleports the sender there; the target
     * defaults to the sender through "self".
     */
    @Command(names = "back", permission = "falcon.command.back")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(target);

        Location lastLoc = profile.getServer().getLastLocation();
        if (lastLoc == null) {
            player.sendMessage(ChatColor.RED + "No previous location found.");
            return;
        }
        player.sendMessage(ChatColor.GOLD + "Teleporting to " + (target == player ? "" : ChatColor.WHITE + target.getName() + ChatColor.GOLD + "'s ") + "last location.");
        player.teleport(lastLoc);
        player.setFallDistance(0.0f);
    }

    /**
     * Scans downward from one below the world's max height to the origin's block Y, returning the
     * first non-empty block with the origin's pitch and yaw kept. With max height 256 and origin Y
     * 64, Y 255 down to 64 are checked; if all are empty the result is null.
     */
    private static Location getHighestLocation(Location origin) {
        Preconditions.checkNotNull(origin, "The location cannot be null");

        Location cloned = origin.clone();
        World world = cloned.getWorld();
        int x = cloned.getBlockX();
        int y = world.getMaxHeight();
        int z = cloned.getBlockZ();

        while (y > origin.getBlockY()) {
            y--;

            Block block = world.getBlockAt(x, y, z);

            if (block.isEmpty())
                continue;

            Location next = block.getLocation();
            next.setPitch(origin.getPitch());
            next.setYaw(origin.getYaw());

            return next;
        }

        return null;
    }
}

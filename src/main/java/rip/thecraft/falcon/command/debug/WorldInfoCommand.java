/*
 * Debug command that lists every loaded world with four counts: loaded chunks, players, living
 * entities and all entities. A header first gives the number of worlds.
 */
package rip.thecraft.falcon.command.debug;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;

public class WorldInfoCommand {

    @Command(names = "worldinfo", permission = "op")
    public void execute(Player player) {
        player.sendMessage(ChatColor.GOLD + "World information (" + Bukkit.getWorlds().size() + "):");
        player.sendMessage("[Chunks - Players - Living Entities - Total Entities]");

        for (World world : Bukkit.getWorlds()) {
            // The four figures follow the column order of the header line sent before the loop, so
            // a change to one needs a matching change to the other.
            player.sendMessage(ChatColor.YELLOW + world.getName() + ": " + ChatColor.WHITE
                    + world.getLoadedChunks().length + " - "
                    + world.getPlayers().size() + " - "
                    + world.getLivingEntities().size() + " - "
                    + world.getEntities().size());


        }
    }
}

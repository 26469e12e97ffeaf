/*
 * Removes every living non-player entity in the sender's current world and confirms with the world
 * name.
 */
package rip.thecraft.falcon.command.staff;

import gg.manny.server.util.chatcolor.CC;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;

public class KillAllCommand {
    @Command(names = "killall", permission = "op")
    public void execute(Player player) {
        World world = player.getLocation().getWorld();

        // Players are filtered out so only other living entities are removed; entities in other
        // worlds are untouched.
        world.getEntities().stream().filter(entity -> entity instanceof LivingEntity && !(entity instanceof Player)).forEach(Entity::remove);

        player.sendMessage(CC.GOLD + "You have cleared all living mobs in " + CC.WHITE + world.getName() + CC.GOLD + ".");
    }
}

/*
 * Restores the target to maximum health and full food and saturation, then tells the sender the
 * target's plain name.
 */
package rip.thecraft.falcon.command.player;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class HealCommand {

    @Command(names = "heal", permission = "falcon.command.heal")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        target.setHealth(target.getMaxHealth());
        target.setFoodLevel(20);
        target.setSaturation(20F);

        player.sendMessage(ChatColor.WHITE + target.getName() + ChatColor.GOLD + " has been healed.");
    }
}

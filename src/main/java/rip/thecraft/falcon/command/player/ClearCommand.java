/*
 * Empties a target's inventory and armor slots, then confirms to the sender by the target's
 * display name. The target has a "self" default.
 */
package rip.thecraft.falcon.command.player;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class ClearCommand {

    @Command(names = {"clear", "ci"}, permission = "falcon.command.clear")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        target.getInventory().clear();
        target.getInventory().setArmorContents(null);

        player.sendMessage(ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + "'s inventory cleared.");
    }
}

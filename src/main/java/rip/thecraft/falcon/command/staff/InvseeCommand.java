/*
 * Opens another online player's inventory for the sender to view through CustomPlayerInventory.
 * The viewer's UUID is recorded in a shared open set after the inventory opens.
 */
package rip.thecraft.falcon.command.staff;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.profile.inventory.CustomPlayerInventory;
import rip.thecraft.spartan.command.Command;

public class InvseeCommand {
    @Command(names = "invsee", permission = "falcon.command.invsee")
    public void execute(Player player, Player target) {
        // Viewing your own inventory is refused before any inventory is built or the open set is
        // touched.
        if (player.equals(target)) {
            player.sendMessage(ChatColor.RED + "You can't invsee yourself!");
            return;
        }

        player.openInventory(CustomPlayerInventory.get(target).getBukkitInventory());
        CustomPlayerInventory.getOpen().add(player.getUniqueId());
    }
}

/*
 * Sets the stack in the caller's hand to a full amount, in place. An empty hand or air gets an
 * error message instead.
 */
package rip.thecraft.falcon.command.other;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.spartan.command.Command;

public class MoreCommand {

    @Command(names = "more", permission = "falcon.command.more")
    public void execute(Player player) {

        ItemStack itemStack = player.getItemInHand();

        if (itemStack != null && itemStack.getType() != Material.AIR) {
            // unstackable items are set to 64, everything else to its max stack size
            int stackSize = itemStack.getMaxStackSize() == 1 ? 64 : itemStack.getMaxStackSize();

            // For example, a sword (max stack 1) becomes 64 swords in one slot, and 3 ender pearls
            // (max 16) become 16.
            itemStack.setAmount(stackSize);
            // The changed stack is written back into the hand slot after its amount is set.
            player.getInventory().setItemInHand(itemStack);

            player.sendMessage(ChatColor.GOLD + "The item in your hand has been duplicated.");

        } else {
            player.sendMessage(ChatColor.RED + "You do not have an item in your hand.");
        }
    }
}

/*
 * Gives a player a parsed item stack with a chosen amount, 64 by default. It first checks that the
 * player's inventory has an empty slot.
 */
package rip.thecraft.falcon.command.player;

import gg.manny.server.util.chatcolor.CC;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class GiveCommand {

    @Command(names = {"give", "i"}, permission = "falcon.command.give")
    public void execute(CommandSender sender, ItemStack item, @Param(defaultValue = "64") int amount, @Param(defaultValue = "self") Player player) {

        // firstEmpty returns -1 when no slot is empty. A partly filled matching stack does not
        // count, so a full inventory is refused even when the item could merge into it.
        if (player.getInventory().firstEmpty() == -1) {
            sender.sendMessage(CC.RED + player.getName() + "'s inventory is full.");
            return;
        }

        // The amount is set on the parsed stack itself before it is added, so the message below
        // reports that same amount.
        item.setAmount(amount);

        player.getInventory().addItem(item);
        sender.sendMessage(ChatColor.GOLD + "Gave " + ChatColor.WHITE + player.getName() + " " + amount + ChatColor.GOLD + " of " + ChatColor.WHITE + item.getType().name().toLowerCase().replace("_", " ") + ChatColor.GOLD + ".");
    }
}

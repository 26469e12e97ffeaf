/*
 * Adds an enchantment at the given level, 1 by default, to the item in the player's hand and
 * reports it with a readable item name, or tells the player the hand is empty.
 */
package rip.thecraft.falcon.command.other;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class EnchantCommand {

    @Command(names = "enchant", permission = "falcon.command.enchant")
    public void execute(Player player, Enchantment enchantment, @Param(defaultValue = "1") int level) {
        ItemStack itemStack = player.getItemInHand();

        if (itemStack != null && itemStack.getType() != Material.AIR) {
            // The unsafe variant does not check the level or item type, so levels above the usual
            // maximum are applied as given.
            itemStack.addUnsafeEnchantment(enchantment, level);

            // Builds a readable name from the material constant: DIAMOND_SWORD becomes "Diamond
            // Sword".
            String itemName = WordUtils.capitalizeFully(itemStack.getType().name().toLowerCase().replace("_", " "));

            player.sendMessage(ChatColor.GOLD + "Enchanted " + ChatColor.WHITE + itemName + ChatColor.GOLD + " with " + ChatColor.WHITE + enchantment.getName() + " " + level + ChatColor.GOLD + ".");
        } else {
            player.sendMessage(ChatColor.RED + "You do not have an item in your hand.");
        }
    }
}

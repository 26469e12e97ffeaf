/*
 * Turns a command argument into an enchantment by its upper-cased name, messaging the sender and
 * returning null when no enchantment has that name.
 */
package rip.thecraft.falcon.command.adapters;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;

import rip.thecraft.spartan.command.ParameterType;

public class EnchantmentTypeAdapter implements ParameterType<Enchantment> {

    @Override
    public Enchantment transform(CommandSender sender, String source) {
        Enchantment enchantment = Enchantment.getByName(source.toUpperCase());

        if (enchantment == null) {
            sender.sendMessage(ChatColor.RED + "Enchantment " + source + " not found.");
        }

        return enchantment;
    }
}

/*
 * Turns a "material" or "material:data" argument into a one-item stack with data 0 when none is
 * given. An unknown material, or a data part that is not a number in short range, messages the
 * sender and returns null.
 */
package rip.thecraft.falcon.command.adapters;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

import rip.thecraft.spartan.command.ParameterType;

public class ItemTypeAdapter implements ParameterType<ItemStack> {

    @Override
    public ItemStack transform(CommandSender sender, String source) {
        // The limit of 2 keeps everything after the first colon as the data part, so "WOOL:14"
        // gives material WOOL and data 14.
        String[] split = source.split(":", 2);

        try {
            Material material = Material.getMaterial(split[0].toUpperCase());

            if (material != null) {
                return new ItemStack(material, 1, split.length > 1 ? Short.parseShort(split[1]) : (short) 0);
            }
        } catch (NumberFormatException ex) {
            // treated as not found below
        }

        sender.sendMessage(ChatColor.RED + "Item " + source + " not found.");
        return null;
    }
}

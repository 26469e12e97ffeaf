/*
 * Renames the item in the caller's hand by setting its display name. An empty hand or air is
 * refused.
 */
package rip.thecraft.falcon.command.player;

import gg.manny.server.util.chatcolor.CC;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import rip.thecraft.spartan.command.Command;

public class RenameCommand {

    @Command(names = "rename", permission = "falcon.command.rename")
    public void execute(Player player, String name) {
        ItemStack itemStack = player.getItemInHand();

        if (itemStack != null && itemStack.getType() != Material.AIR) {
            ItemMeta itemMeta = itemStack.getItemMeta();

            // Color codes are translated only for players with the color permission. Everyone else
            // gets the name exactly as typed.
            if (player.hasPermission("falcon.command.rename.color")) {
                itemMeta.setDisplayName(CC.translate(name));
            } else {
                itemMeta.setDisplayName(name);
            }

            // getItemMeta returns a copy, so the meta must be set back on the stack for the new
            // name to stay.
            itemStack.setItemMeta(itemMeta);

            String itemName = WordUtils.capitalizeFully(itemStack.getType().name().toLowerCase().replace("_", " "));

            // The message shows the raw input rather than the translated name, and names the item
            // by its material. For example, DIAMOND_SWORD becomes Diamond Sword.
            player.sendMessage(CC.GOLD + "Item " + CC.WHITE + itemName + CC.GOLD + " renamed to " + CC.WHITE + name + CC.GOLD + ".");
        } else {
            player.sendMessage(CC.RED + "You are not able to rename your hand!");
        }
    }
}

/*
 * Gives the player a player head owned by the named player, or by the player themselves when the
 * argument is left at its default.
 */
package rip.thecraft.falcon.command.other;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class SkullCommand {

    @Command(names = "skull", permission = "falcon.command.skull")
    public void execute(Player player, @Param(defaultValue = "self") String name) {
        // The literal "self" stands for the caller, so a player whose name is exactly self cannot
        // be requested.
        String owner = name.equals("self") ? player.getName() : name;

        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        // getItemMeta returns a copy, so the owner only takes effect once setItemMeta stores it
        // back on the item.
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();

        skullMeta.setOwner(owner);
        skull.setItemMeta(skullMeta);

        player.getInventory().addItem(skull);
        player.sendMessage(ChatColor.GOLD + "You have been given the head of " + ChatColor.WHITE + owner + ChatColor.GOLD + ".");
    }
}

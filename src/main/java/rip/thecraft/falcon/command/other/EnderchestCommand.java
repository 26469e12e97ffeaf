/*
 * Opens the calling player's own ender chest inventory so they can view and edit it. It answers to
 * two command names.
 */
package rip.thecraft.falcon.command.other;

import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;

public class EnderchestCommand {

    @Command(names = {"enderchest", "echest"}, permission = "falcon.command.enderchest")
    public void execute(Player player) {
        player.openInventory(player.getEnderChest());
    }
}

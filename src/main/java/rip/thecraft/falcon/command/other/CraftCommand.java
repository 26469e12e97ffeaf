/*
 * Opens a crafting table for the calling player at their own location. The true flag opens it even
 * with no workbench block there.
 */
package rip.thecraft.falcon.command.other;

import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;

public class CraftCommand {

    @Command(names = "craft", permission = "falcon.command.craft")
    public void execute(Player player) {
        player.openWorkbench(player.getLocation(), true);
    }

}

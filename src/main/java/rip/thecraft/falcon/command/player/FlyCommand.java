/*
 * Toggles whether the target may fly and reports the new state to the sender.
 */
package rip.thecraft.falcon.command.player;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class FlyCommand {

    @Command(names = "fly", permission = "falcon.command.fly")
    public void execute(Player player, @Param(defaultValue = "self") Player target) {
        target.setAllowFlight(!target.getAllowFlight());
        // Flying follows the new flag, so turning flight on also puts the target into flight, and
        // turning it off drops them out of it.
        target.setFlying(target.getAllowFlight());

        player.sendMessage(ChatColor.WHITE + target.getDisplayName() + "'s" + ChatColor.GOLD + " flight mode is now " + ChatColor.WHITE +
                (target.getAllowFlight() ? "enabled" : "disabled") + ChatColor.GOLD + ".");
    }
}

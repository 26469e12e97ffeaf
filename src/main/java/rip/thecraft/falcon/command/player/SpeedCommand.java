/*
 * Sets a player's speed on a 0 to 10 scale. It sets flight speed if the target is flying at that
 * moment and walk speed otherwise.
 */
package rip.thecraft.falcon.command.player;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class SpeedCommand {

    @Command(names = "speed", permission = "falcon.command.speed")
    public void execute(CommandSender sender, @Param(defaultValue = "-1") float speed, @Param(defaultValue = "self") Player target) {
        boolean flying = target.isFlying();

        // A negative value, including the -1 default, restores 1 when flying or 2 when walking,
        // which is 0.1 or 0.2 after dividing by 10. Larger values are capped at 10, so 15 becomes
        // 1.0.
        setSpeed(target, speed < 0 ? (flying ? 1 : 2) : Math.min(speed, 10));

        // The reported value is read back from the target and multiplied by 10, so it matches the
        // scale the sender typed.
        sender.sendMessage(ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " speed for " + ChatColor.WHITE + (flying ? "flight" : "walk") + ChatColor.GOLD + " set to " + ChatColor.WHITE + (flying ? target.getFlySpeed() : target.getWalkSpeed()) * 10  + ChatColor.GOLD + ".");
    }

    private void setSpeed(Player target, float speed) {
        if (target.isFlying()) {
            target.setFlySpeed(speed / 10);
        } else {
            target.setWalkSpeed(speed / 10);
        }
    }
}

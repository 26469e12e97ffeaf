/*
 * Toggles staff mode for the sender through StaffMode's shared map of active sessions keyed by
 * player UUID. An existing session is removed through its remove method; otherwise a new StaffMode
 * is created for the sender and stored. The confirmation reads hasStaffMode afterwards, so it
 * shows the state after the toggle.
 */
package rip.thecraft.falcon.command.staff;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.staff.StaffMode;
import rip.thecraft.spartan.command.Command;

public class StaffModeCommand {
    @Command(names = {"staff", "v", "h", "staffmode", "modmode", "mod"}, permission = "falcon.staffmode")
    public void execute(Player sender) {
        StaffMode staffMode = StaffMode.getStaffModeMap().get(sender.getUniqueId());

        if (staffMode != null) {
            staffMode.remove();
        } else {
            StaffMode.getStaffModeMap().put(sender.getUniqueId(), new StaffMode(sender));
        }

        sender.sendMessage(ChatColor.GOLD + "Mod Mode: " + (StaffMode.hasStaffMode(sender) ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
    }
}

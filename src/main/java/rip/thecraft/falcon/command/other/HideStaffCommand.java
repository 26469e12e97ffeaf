/*
 * Toggles whether the calling player can see online staff, meaning anyone with the falcon.staff
 * permission. The choice is stored in the player's profile data, and each staff player is then
 * hidden or shown to them.
 */
package rip.thecraft.falcon.command.other;

import gg.manny.server.util.chatcolor.CC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.falcon.staff.StaffMode;
import rip.thecraft.spartan.command.Command;

public class HideStaffCommand {

    @Command(names = "hidestaff")
    public void execute(Player player) {
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);

        // The flag is flipped first, and the new value read below picks both the hide or show
        // branch and the message.
        profile.getProfileData().setHideStaff(!profile.getProfileData().isHideStaff());

        if (profile.getProfileData().isHideStaff()) {
            Bukkit.getServer().getOnlinePlayers().stream().filter(loopedPlayer -> loopedPlayer.hasPermission("falcon.staff")).forEach(player::hidePlayer);
        } else {
            // When staff are shown again, a staff-mode player marked hidden stays hidden unless
            // the viewer is staff. The map lookup is reached only when hasStaffMode is true for
            // that player, because the conditions short-circuit.
            Bukkit.getServer().getOnlinePlayers().stream().filter(loopedPlayer -> loopedPlayer.hasPermission("falcon.staff"))
                    .filter(loopedPlayer -> player.hasPermission("falcon.staff") || !StaffMode.hasStaffMode(loopedPlayer) || !StaffMode.getStaffModeMap().get(loopedPlayer.getUniqueId()).isHidden())
                    .forEach(player::showPlayer);
        }

        player.sendMessage(profile.getProfileData().isHideStaff()
                ? CC.RED + "You will no longer see staff members!"
                : CC.GREEN + "You will now be able to see staff members.");

    }
}

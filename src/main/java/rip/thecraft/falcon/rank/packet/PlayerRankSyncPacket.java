/*
 * A cross-server message that names a player. The server where that player is online reloads their
 * profile through pullProfileUpdates and tells them their rank.
 */
package rip.thecraft.falcon.rank.packet;

import java.util.UUID;

import lombok.AllArgsConstructor;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.xpacket.XPacket;

@AllArgsConstructor
public class PlayerRankSyncPacket implements XPacket {

    private UUID uuid;
    private String rankId;

    @Override
    public void onReceive() {
        Player player = Falcon.getInstance().getServer().getPlayer(uuid);
        if (player == null) {
            return;
        }

        // The rank shown comes from the profile that pullProfileUpdates returns, so it reflects
        // what the profile now holds.
        Profile profile = Falcon.getInstance().getProfileHandler().pullProfileUpdates(uuid);
        player.sendMessage(ChatColor.GREEN + "Your rank is now " + profile.getRank().getColouredName() + ChatColor.GREEN + ".");
    }

}

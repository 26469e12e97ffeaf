/*
 * A cross-server signal that carries no data. On receipt, every online player with a loaded
 * profile has it re-applied.
 */
package rip.thecraft.falcon.rank.packet;

import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.xpacket.XPacket;

public class RankSyncPacket implements XPacket {

    @Override
    public void onReceive() {
        // Ranks are reloaded before any profile is applied, so apply uses the new rank
        // definitions.
        Falcon.getInstance().getRankHandler().loadRanks();

        for (Player player : Falcon.getInstance().getServer().getOnlinePlayers()) {
            Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(player);
            if (profile != null) {
                profile.apply();
            }
        }
    }

}

/*
 * Carries one chat message as an XPacket. On receipt it broadcasts the message, behind a bold blue
 * "[Staff]" tag, to every online player on this server who holds falcon.staff.
 */
package rip.thecraft.falcon.staff.packet;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.xpacket.XPacket;

@AllArgsConstructor
public class StaffMessagePacket implements XPacket {

    /**
     * RESET ends the bold blue so it does not carry into the message text.
     */
    private static final String PREFIX = ChatColor.BLUE.toString() + ChatColor.BOLD + "[Staff] " + ChatColor.RESET;

    private String message;

    @Override
    public void onReceive() {
        for (Player player : Falcon.getInstance().getServer().getOnlinePlayers()) {
            if (player.hasPermission("falcon.staff")) {
                player.sendMessage(PREFIX + message);
            }
        }
    }

}

/*
 * Turns one hologram line at a location into the HologramPacket that displays it.
 */
package rip.thecraft.falcon.hologram.hologram.packets;

import org.bukkit.Location;

import rip.thecraft.falcon.hologram.hologram.HologramLine;

public interface HologramPacketProvider {

    HologramPacket getPacketsFor(Location location, HologramLine hologramLine);

}

/*
 * Builds the spawn packet for one hologram line at the given location and returns it with the
 * stand's entity id, which BaseHologram later uses to destroy it. The stand object exists only to
 * fill the packet; this code never adds it to the world.
 */
package rip.thecraft.falcon.hologram.hologram.packets;

import java.util.Collections;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

import rip.thecraft.falcon.hologram.hologram.HologramLine;

// A line is an invisible armour stand named with its text, spawned by packets only
public final class V1_8_R3HologramPacketProvider implements HologramPacketProvider {

    @Override
    public HologramPacket getPacketsFor(Location location, HologramLine hologramLine) {
        EntityArmorStand armorStand = new EntityArmorStand(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ());

        // An invisible body with a visible custom name leaves only the floating text, and no
        // gravity keeps it at the given height.
        armorStand.setInvisible(true);
        armorStand.setGravity(false);
        armorStand.setCustomName(hologramLine.getText());
        armorStand.setCustomNameVisible(true);

        return new HologramPacket(Collections.singletonList(new PacketPlayOutSpawnEntityLiving(armorStand)), Collections.singletonList(armorStand.getId()));
    }

}

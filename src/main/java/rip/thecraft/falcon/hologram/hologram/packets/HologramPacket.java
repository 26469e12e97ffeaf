/*
 * Pairs the spawn packets that show one hologram line with the entity ids used later to destroy
 * it.
 */
package rip.thecraft.falcon.hologram.hologram.packets;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.minecraft.server.v1_8_R3.Packet;

@Getter
@AllArgsConstructor
public final class HologramPacket {

    private final List<Packet> packets;

    private final List<Integer> entityIds;

}

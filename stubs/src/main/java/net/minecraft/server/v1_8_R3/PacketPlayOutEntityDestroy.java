// Stand-in for the 1.8 server internals (NMS v1_8_R3): the packet that removes entities from a client.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet {

    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids.clone();
    }

    @Override
    public String toString() {
        return "EntityDestroy{ids=" + Arrays.toString(ids) + "}";
    }
}

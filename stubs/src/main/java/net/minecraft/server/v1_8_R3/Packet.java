// Stand-in for the 1.8 server internals (NMS v1_8_R3): a packet sent to a client.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}

// Stand-in for the 1.8 server internals (NMS v1_8_R3): the server's handle of a world, as far as an
// armour stand is made on it.
package net.minecraft.server.v1_8_R3;

public class World {
}

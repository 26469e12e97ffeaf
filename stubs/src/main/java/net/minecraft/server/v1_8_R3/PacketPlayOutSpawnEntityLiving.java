// Stand-in for the 1.8 server internals (NMS v1_8_R3): the packet that spawns a living entity
// (here an armour stand) for one client; it keeps what the entity was when the packet was made.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutSpawnEntityLiving implements Packet {

    private final String text;

    /**
     * The server's takes any living entity.
     */
    public PacketPlayOutSpawnEntityLiving(EntityArmorStand stand) {
        this.text = "SpawnEntityLiving{id=" + stand.getId() + ", type=ArmorStand, name='" + stand.customName + "'"
                + (stand.customNameVisible ? ", name visible" : "") + (stand.invisible ? ", invisible" : "") + (stand.gravity ? "" : ", no gravity")
                + ", x=" + stand.locX + ", y=" + stand.locY + ", z=" + stand.locZ + "}";
    }

    @Override
    public String toString() {
        return text;
    }
}

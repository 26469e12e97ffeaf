// Stand-in for the 1.8 server internals (NMS v1_8_R3): an armour stand, as far as a hologram line
// needs one to be spawned by packets (made on a world, it never enters it).
package net.minecraft.server.v1_8_R3;

import java.util.concurrent.atomic.AtomicInteger;

public class EntityArmorStand {

    private static final AtomicInteger entityCount = new AtomicInteger();

    /**
     * Counts armour stands only; the server numbers all entities together.
     */
    private final int id = entityCount.incrementAndGet();
    final double locX, locY, locZ;
    boolean invisible, gravity = true, customNameVisible;
    String customName = "";

    public EntityArmorStand(World world, double x, double y, double z) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
    }

    public int getId() {
        return id;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }
}

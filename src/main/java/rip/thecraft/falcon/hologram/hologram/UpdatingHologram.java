/*
 * A hologram that reschedules itself. Each run calls the builder's update function and then plans
 * the next run, so the loop ends once destroy has removed it from HologramRegistry.
 */
package rip.thecraft.falcon.hologram.hologram;

import org.bukkit.Bukkit;

import rip.thecraft.falcon.Falcon;

// Runs the builder's update function every interval seconds while it stays registered
public class UpdatingHologram extends BaseHologram {

    private final UpdatingHologramBuilder builder;

    protected UpdatingHologram(UpdatingHologramBuilder builder) {
        super(builder);
        this.builder = builder;
        // Scheduling starts in the constructor, so the first update runs one interval after the
        // hologram is built.
        this.schedule();
    }

    private void schedule() {
        // The interval is in seconds and the scheduler counts ticks at 20 per second, so an
        // interval of 5 waits 100 ticks.
        Bukkit.getScheduler().runTaskLater(Falcon.getInstance(), () -> {
            if (HologramRegistry.getHolograms().contains(this)) {
                this.builder.getUpdateFunction().accept(this);
                this.schedule();
            }
        }, this.builder.getInterval() * 20L);
    }

}

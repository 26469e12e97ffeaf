/*
 * Extends the hologram builder with an update interval and an update callback, copying viewers,
 * lines and location from an existing builder, and builds an UpdatingHologram from itself.
 */
package rip.thecraft.falcon.hologram.hologram;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Getter;

@Getter
public final class UpdatingHologramBuilder extends HologramBuilder {

    private long interval;

    private Consumer<Hologram> updateFunction;

    protected UpdatingHologramBuilder(HologramBuilder hologramBuilder) {
        super(hologramBuilder.getViewers());

        this.lines = hologramBuilder.getLines();
        this.at(hologramBuilder.getLocation());
    }

    public UpdatingHologramBuilder interval(long time, TimeUnit unit) {
        // Stored in whole seconds; toSeconds truncates, so 1500 milliseconds becomes 1 and
        // anything under a second becomes 0.
        this.interval = unit.toSeconds(time);
        return this;
    }

    public UpdatingHologramBuilder onUpdate(Consumer<Hologram> onUpdate) {
        this.updateFunction = onUpdate;
        return this;
    }

    @Override
    public Hologram build() {
        return new UpdatingHologram(this);
    }

}

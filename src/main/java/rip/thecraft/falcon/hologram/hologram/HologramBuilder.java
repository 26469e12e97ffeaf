/*
 * Collects the viewers, location and lines for a hologram and hands itself to BaseHologram, whose
 * constructor copies them. updates switches to an UpdatingHologramBuilder made from this builder.
 */
package rip.thecraft.falcon.hologram.hologram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Location;

@Getter
public class HologramBuilder {

    // No viewers means everyone online
    private final Collection<UUID> viewers;

    protected List<String> lines = new ArrayList<>();

    /**
     * Must be set with at before build, because every line's position is computed from it.
     */
    private Location location;

    public HologramBuilder(Collection<UUID> viewers) {
        this.viewers = viewers;
    }

    public HologramBuilder at(Location location) {
        this.location = location;
        return this;
    }

    public HologramBuilder addLines(String... lines) {
        this.lines.addAll(Arrays.asList(lines));
        return this;
    }

    public UpdatingHologramBuilder updates() {
        return new UpdatingHologramBuilder(this);
    }

    /**
     * Each call builds and registers a new hologram from the current settings.
     */
    public Hologram build() {
        return new BaseHologram(this);
    }

}

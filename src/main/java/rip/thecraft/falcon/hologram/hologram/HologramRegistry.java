/*
 * One static mutable set of holograms shared by all callers; the getter hands out the live set
 * itself.
 */
package rip.thecraft.falcon.hologram.hologram;

import java.util.HashSet;
import java.util.Set;

public final class HologramRegistry {

    private static final Set<Hologram> holograms = new HashSet<>();

    public static Set<Hologram> getHolograms() {
        return holograms;
    }

}

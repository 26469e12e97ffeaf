/*
 * A hologram: text lines that can be added, set or replaced, a location, and send and destroy
 * calls.
 */
package rip.thecraft.falcon.hologram.hologram;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;

public interface Hologram {

    void send();

    void destroy();

    void addLines(String... lines);

    void setLine(int index, String line);

    void setLines(Collection<String> lines);

    List<String> getLines();

    Location getLocation();

}

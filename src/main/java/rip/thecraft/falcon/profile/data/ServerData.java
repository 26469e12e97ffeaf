/*
 * Tracks a player's last-seen time, last location and last reclaim time, and converts them to and
 * from a BSON Document; hasReclaim checks the stored reclaim time against a cooldown read from the
 * plugin config.
 */
package rip.thecraft.falcon.profile.data;

import com.mongodb.BasicDBObject;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import org.bson.Document;
import org.bukkit.Location;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.serialization.LocationSerializer;
import rip.thecraft.spartan.util.TimeUtils;

@Getter
@Setter
public class ServerData {

    private Date lastSeen;

    private Location lastLocation;

    /**
     * -1 means no reclaim has been recorded.
     */
    private long lastReclaim = -1L;

    public Document serialize() {
        return new Document("last-location", lastLocation == null ? null : LocationSerializer.serialize(lastLocation))
                .append("last-seen", lastSeen == null ? null : lastSeen.getTime())
                .append("last-reclaim", this.lastReclaim);
    }

    public void deserialize(Document document) {
        this.lastSeen = exists(document, "last-seen") ? new Date(document.getLong("last-seen")) : null;
        if(document.containsKey("last-location") && document.get("last-location") != null) {
            // Round-trips the nested Document through JSON into a BasicDBObject for
            // LocationSerializer; when the key is absent the previous location is kept.
            this.lastLocation = LocationSerializer.deserialize(BasicDBObject.parse(((Document) document.get("last-location")).toJson()));
        }
        this.lastReclaim = exists(document, "last-reclaim") ? document.getLong("last-reclaim") : -1L;
    }

    private boolean exists(Document document, String key) {
        return document.containsKey(key) && document.get(key) != null;
    }

    public boolean hasReclaim() {
        // Example: lastReclaim 1000 and a cooldown parsing to 60000 give 61000, so hasReclaim
        // becomes true once the clock passes it.
        long reclaim = this.lastReclaim + TimeUtils.parseTimeToLong(Falcon.getInstance().getConfig().getString("reclaim.cooldown"));

        return System.currentTimeMillis() > reclaim;
    }
}

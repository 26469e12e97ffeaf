/*
 * Tracks a named cooldown as start and expiry times in epoch milliseconds, plus a notified flag.
 * It also converts the cooldown to and from a BSON Document with the keys id, start, expire and
 * notified.
 */
package rip.thecraft.falcon.util;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bson.Document;

@Getter
@Setter
@RequiredArgsConstructor
public class Cooldown {
    private final String id;
    /**
     * When only the id is given, expire stays 0, so that cooldown is already expired.
     */
    private long start = System.currentTimeMillis(), expire;
    private boolean notified = false;

    public Cooldown(String id, long duration) {
        this.id = id;
        expire = start + duration;
    }

    public Cooldown(Document document) {
        this.id = document.getString("id");
        // deserialize replaces the start time taken at construction with the stored value.
        deserialize(document);
    }

    public Document serialize() {
        return new Document("id", id)
                .append("start", start)
                .append("expire", expire)
                .append("notified", notified);
    }

    public void deserialize(Document document) {
        this.start = document.getLong("start");
        this.expire = document.getLong("expire");
        this.notified = document.getBoolean("notified");
    }

    public long getPassed() {
        return System.currentTimeMillis() - start;
    }

    public long getRemaining() {
        return expire - System.currentTimeMillis();
    }

    public boolean hasExpired() {
        // The cooldown counts as expired from the exact expiry millisecond onward: with expire at
        // 1000, a clock reading of 1000 returns true.
        return System.currentTimeMillis() - expire >= 0;
    }

    public String getTimeLeft() {
        return DurationFormatUtils.formatDurationWords(getRemaining(), true, true);
    }

    public Cooldown get() {
        return this;
    }
}

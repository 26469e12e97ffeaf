/*
 * Holds a player's chat and messaging preferences, report count and ignore list, and converts them
 * to and from a BSON Document. serialize writes fields under hyphenated keys, and deserialize
 * reads the same keys back, falling back to field defaults when a key is absent.
 */
package rip.thecraft.falcon.profile.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import org.bson.Document;

@Getter
@Setter
public class ProfileData {

    private int reports = 0;
    private boolean globalChat = true;
    private boolean privateMessages = true;
    private boolean sounds = true;
    private boolean hideStaff;
    private boolean doNotDisturb = false;
    /**
     * UUIDs of ignored players, stored in the document as their string forms.
     */
    private List<UUID> ignored = new ArrayList<>();
    private UUID lastRepliedTo;
    private boolean staffChat = false;
    private long lastMessage = -1L;

    public Document serialize() {
        return new Document("reports", this.reports)
                .append("global-chat", this.globalChat)
                .append("private-messages", this.privateMessages)
                .append("do-not-disturb", this.doNotDisturb)
                .append("sounds", this.sounds)
                .append("ignored", this.ignored.stream().map(UUID::toString).collect(Collectors.toList()))
                .append("staff-chat", this.staffChat);
    }

    public void deserialize(Document document) {
        this.reports = document.getInteger("reports", 0);
        this.globalChat = document.getBoolean("global-chat", true);
        this.privateMessages = document.getBoolean("private-messages", true);
        this.sounds = document.getBoolean("sounds", true);
        // Replaces the list only when the key holds a value, so a document without it leaves the
        // current list, which is empty on a new instance.
        if(document.containsKey("ignored") && document.get("ignored") != null) {
            this.ignored = ((List<String>) document.get("ignored")).stream().map(UUID::fromString).collect(Collectors.toList());
        }
        // Unlike the other booleans, a missing key leaves the current value untouched rather than
        // resetting it to a default.
        if(document.containsKey("do-not-disturb") && document.get("do-not-disturb") != null) {
            this.doNotDisturb = document.getBoolean("do-not-disturb");
        }
        this.staffChat = document.getBoolean("staff-chat", false);
    }
}

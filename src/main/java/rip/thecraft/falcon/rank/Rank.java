/*
 * Holds one rank's display settings, permission nodes and inherited rank ids, and converts it to
 * and from a BSON document. Permission lookups resolve inherited ids against the ranks currently
 * loaded in the handler, so their results depend on what the handler holds. Changes reach storage
 * through save, which writes through the handler and then broadcasts a sync packet.
 */
package rip.thecraft.falcon.rank;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.bson.Document;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.rank.packet.RankSyncPacket;

@Getter
@Setter
@AllArgsConstructor
public class Rank implements Comparable<Rank> {

    public static final String STAFF_NODE = "falcon.staff";

    private final String id;
    /**
     * These starting values apply only through the single-argument constructor, because the
     * all-arguments constructor assigns every field from its parameters.
     */
    private String scope = "Global";
    private String displayName;
    private int displayOrder;
    private List<String> permissions = new ArrayList<>();
    private String prefix = "";
    private String playerListPrefix = "";
    private String gameColor = "&f";
    private boolean defaultRank;
    private boolean hidden = false;
    private List<String> inherits = new ArrayList<>();

    public Rank(final String id) {
        this.id = id;
    }

    public String getColouredName() {
        // Turns ampersand codes into section-sign colour codes, so a gameColor of "&f" with
        // displayName "Admin" yields "§fAdmin".
        return this.gameColor.replace("&", "§") + this.displayName;
    }

    /**
     * Takes the place of the Lombok getter, so callers get the translated prefix while serialize
     * still reads the raw field with ampersands.
     */
    public String getPrefix() {
        return prefix.replace("&", "§");
    }

    public List<String> getCompoundedPermissions() {
        // The rank's own nodes come first, followed by each inherited rank's full compounded list;
        // a node held by several ranks appears more than once.
        List<String> toReturn = new ArrayList<>(this.permissions);
        for (Rank inheritedRank : this.getInheritedRanks()) {
            toReturn.addAll(inheritedRank.getCompoundedPermissions());
        }
        return toReturn;
    }

    public List<Rank> getInheritedRanks() {
        List<Rank> toReturn = new ArrayList<>();
        for (Rank rank: Falcon.getInstance().getRankHandler().getRanks()) {
            // An inherited id that matches no loaded rank is skipped, and results follow the
            // handler's iteration order rather than the order of inherits.
            if (this.inherits.contains(rank.id)) {
                toReturn.add(rank);
            }
        }
        return toReturn;
    }

    public void save() {
        Falcon.getInstance().getRankHandler().saveRank(this);
        new RankSyncPacket().sendToAll();
    }

    public Document serialize() {
        return new Document("id", id)
                .append("scope", this.scope)
                .append("displayName", this.displayName)
                .append("displayOrder", this.displayOrder)
                .append("prefix", this.prefix)
                .append("playerListPrefix", this.playerListPrefix)
                .append("gameColor", this.gameColor)
                .append("hidden", this.hidden)
                .append("default", this.defaultRank)
                .append("inherits", this.inherits)
                .append("permissions", this.permissions);
    }

    public void deserialize(Document document) {
        this.scope = document.getString("scope");
        this.displayName = document.getString("displayName");
        // getInteger and getBoolean return null for absent keys, so a document missing
        // displayOrder, default or hidden throws on unboxing. The id is not read here because the
        // constructor receives it.
        this.displayOrder = document.getInteger("displayOrder");
        this.prefix = document.getString("prefix");
        this.playerListPrefix = document.getString("playerListPrefix");
        this.gameColor = document.getString("gameColor");
        this.defaultRank = document.getBoolean("default");
        this.hidden = document.getBoolean("hidden");
        this.inherits = (List<String>) document.get("inherits");
        this.permissions = (List<String>) document.get("permissions");
    }

    @Override
    public int compareTo(Rank rank) {
        // A higher displayOrder sorts first: comparing order 10 against order 50 gives 40, which
        // places this rank after the other.
        return rank.getDisplayOrder() - this.getDisplayOrder();
    }
}

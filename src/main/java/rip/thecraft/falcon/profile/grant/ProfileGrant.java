/*
 * Records one rank grant to a profile, with its issuer, optional expiry and optional removal, and
 * converts it to and from a BSON Document. The rank is stored by id and resolved through the
 * plugin's rank handler on load. isActive decides whether the grant still applies, and compareTo
 * orders active grants first.
 */
package rip.thecraft.falcon.profile.grant;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.bson.Document;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.rank.Rank;

@Data
@NoArgsConstructor
public class ProfileGrant implements Comparable<ProfileGrant> {

    private UUID uuid = UUID.randomUUID();

    private Rank rank;
    public String reason;

    private UUID issuedBy;
    private long issuedAt = System.currentTimeMillis();
    /**
     * Null means the grant never expires.
     */
    private Long expiresAt;

    private String removalReason;
    private UUID removedBy;
    /**
     * A non-null value marks the grant as removed, whatever its expiry.
     */
    private Long removedAt;

    public ProfileGrant(Document document) {
        deserialize(document);
    }

    public boolean isActive() {
        if (removedAt == null) {
            // Expiry is inclusive: with expiresAt 5000 the grant is already inactive at time 5000.
            if (expiresAt != null && System.currentTimeMillis() >= expiresAt) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public Document serialize() {
        return new Document("id", uuid.toString())
                .append("rank", rank.getId())
                .append("reason", reason)
                .append("issuedBy", issuedBy != null ? issuedBy.toString() : null)
                .append("issuedAt", issuedAt)
                .append("expiresAt", expiresAt)
                .append("removalReason", removalReason)
                .append("removedBy", removedBy != null ? removedBy.toString() : null)
                .append("removedAt", removedAt);
    }

    /**
     * Overwrites the random id and creation time set by the field initializers; issuedBy and
     * removedBy keep their earlier values when the document holds null.
     */
    public void deserialize(Document document) {
        rank = Falcon.getInstance().getRankHandler().getById(document.getString("rank"));
        uuid = UUID.fromString(document.getString("id"));
        reason = document.getString("reason");
        issuedAt = document.getLong("issuedAt");

        String issuedBy = document.getString("issuedBy");
        if (issuedBy != null) {
            this.issuedBy = UUID.fromString(issuedBy);
        }

        this.expiresAt = document.getLong("expiresAt");
        this.removalReason = document.getString("removalReason");
        this.removedAt = document.getLong("removedAt");

        String removedBy = document.getString("removedBy");
        if (removedBy != null) {
            this.removedBy = UUID.fromString(removedBy);
        }
    }

    @Override
    public int compareTo(ProfileGrant o) {
        // Negating puts active grants first, since false sorts before true; two active or two
        // inactive grants compare equal.
        return Boolean.compare(!this.isActive(), !o.isActive());
    }
}

/*
 * Holds one punishment record: its kind, reason, issuer, issue time, optional expiry and optional
 * removal details. It converts to and from a BSON Document using matching field names. isActive,
 * getTimeLeft and getKickMessage derive status text from the timestamps, and isLifetime treats
 * every blacklist as lifetime whatever its expiry.
 */
package rip.thecraft.falcon.profile.punishment;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import lombok.NoArgsConstructor;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.ChatColor;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.spartan.util.DateUtil;
import rip.thecraft.spartan.util.TimeUtils;
import rip.thecraft.spartan.uuid.MUUIDCache;

@NoArgsConstructor
@Setter
public class ProfilePunishment {

    /**
     * Each new record gets a random id, which deserialize overwrites with the stored one;
     * PunishmentBroadcastPacket matches records by this id.
     */
    public UUID uuid = UUID.randomUUID();
    public ProfilePunishmentType type;
    public String reason;
    private String issuedBy;
    /**
     * Stays at -1 until a setter or deserialize supplies a real epoch-millisecond value.
     */
    private long issuedAt = -1L;
    /**
     * Null means no expiry; this field and removedAt are boxed so that absence is stored and read
     * back as null.
     */
    private Long expiresAt;
    private String removalReason;
    private String removedBy;
    private Long removedAt;

    public ProfilePunishment(Document document) {
        deserialize(document);
    }

    /**
     * A record stops being active once it is removed or once the clock reaches expiresAt; with
     * neither set, it stays active.
     */
    public final boolean isActive() {
        if (removedAt != null) {
            return false;
        }

        if (expiresAt != null && System.currentTimeMillis() >= expiresAt) {
            return false;
        }

        return true;
    }

    /**
     * The checks run removal first, then expiry, then lifetime, so a removed blacklist reads
     * Pardoned and an expired one reads Expired rather than Lifetime.
     */
    public String getTimeLeft(boolean simple) {
        if (removedAt != null) {
            return "Pardoned";
        }

        if (!isActive()) {
            return "Expired";
        }

        if (isLifetime()) {
            return "Lifetime";
        }

        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();

        from.setTime(new Date(System.currentTimeMillis()));
        to.setTime(new Date(expiresAt));
        // The end point is pushed one second past expiresAt, so the formatted gap counts up to
        // just after expiry.
        to.add(Calendar.SECOND, 1);

        return simple ? DateUtil.formatSimplifiedDateDiff(from, to) : DateUtil.formatDateDiff(from, to);
    }

    public String getKickMessage(UUID relatedUuid) {
        // For MUTE and KICK the type text is empty, so the message begins with the lines added
        // below.
        String message = ChatColor.translateAlternateColorCodes('&', type.getKickMessage());

        if (relatedUuid != null) {
            String name = MUUIDCache.name(relatedUuid);
            message += "\n" + ChatColor.GRAY + "This punishment is in relation to " + name + ".";
        }

        if (type == ProfilePunishmentType.KICK) {
            message += "\n\n" + ChatColor.RED + "Reason: " + ChatColor.GRAY + reason;
        } else {
            message += "\n\n" + ChatColor.RED + "Issued on: " + ChatColor.GRAY + TimeUtils.formatIntoCalendarString(new Date(issuedAt));
        }

        // Time Left is added only for a kicking type that has an expiry, such as a BAN due in two
        // days; a BLACKLIST counts as lifetime and skips it.
        if (!this.isLifetime() && type.canKick()) {
            message += "\n\n" + ChatColor.RED + "Time Left: " + ChatColor.GRAY + getTimeLeft(false);
        }

        if (type.canKick()) {
            message += "\n\n" + ChatColor.RED + (type == ProfilePunishmentType.BLACKLIST ? "You cannot appeal a blacklist." : "To appeal, visit " + Falcon.getInstance().getConfig().getString("punishment-appeal-link"));
        }

        return message;
    }

    public boolean isLifetime() {
        return type == ProfilePunishmentType.BLACKLIST || expiresAt == null;
    }

    public Document serialize() {
        return new Document("id", uuid
                .toString())
                .append("type", type.name())
                .append("reason", reason)
                .append("issuedBy", issuedBy)
                .append("issuedAt", issuedAt)
                .append("expiresAt", expiresAt)
                .append("removalReason", removalReason)
                .append("removedBy", removedBy)
                .append("removedAt", removedAt)
        ;
    }

    public void deserialize(Document document) {
        uuid = UUID.fromString(document.getString("id"));
        // valueOf throws IllegalArgumentException if the stored type name matches no constant.
        type = ProfilePunishmentType.valueOf(document.getString("type"));
        reason = document.getString("reason");
        issuedBy = document.getString("issuedBy");
        issuedAt = document.getLong("issuedAt");
        expiresAt = document.getLong("expiresAt");
        removalReason = document.getString("removalReason");
        removedBy = document.getString("removedBy");
        removedAt = document.getLong("removedAt");
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public ProfilePunishmentType getType() {
        return this.type;
    }

    public String getReason() {
        return this.reason;
    }

    public String getIssuedBy() {
        return this.issuedBy;
    }

    public long getIssuedAt() {
        return this.issuedAt;
    }

    public Long getExpiresAt() {
        return this.expiresAt;
    }

    public String getRemovalReason() {
        return this.removalReason;
    }

    public String getRemovedBy() {
        return this.removedBy;
    }

    public Long getRemovedAt() {
        return this.removedAt;
    }
}

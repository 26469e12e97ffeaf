/*
 * Lists the punishment kinds, each with the past-tense verb used in broadcasts, a color code and
 * an &-coded kick screen text. canKick is true only where that text is non-empty, so BLACKLIST and
 * BAN kick while MUTE and KICK do not.
 */
package rip.thecraft.falcon.profile.punishment;

public enum ProfilePunishmentType {
    BLACKLIST("blacklisted", "&4", "&cYour account has been blacklisted from the server."),
    BAN("banned", "&c", "&cYour account has been suspended from the server."),
    MUTE("muted", "&e", ""),
    KICK("kicked", "&a", "");

    private final String kickMessage;
    private final String action;
    private final String color;

    ProfilePunishmentType(String action, String color, String kickMessage) {
        this.action = action;
        this.color = color;
        this.kickMessage = kickMessage;
    }

    public boolean canKick() {
        return !kickMessage.isEmpty();
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public String getAction() {
        return action;
    }

    public String getColor() {
        return color;
    }

}

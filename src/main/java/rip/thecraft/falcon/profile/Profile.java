/*
 * Holds one player's stored account: grants, punishments, cooldowns, per-server data, linked
 * accounts, IP addresses and two-factor settings, plus session flags such as frozen and
 * authenticated. deserialize loads it from a BSON Document and serialize writes one back, while
 * save passes the profile to the profile handler. apply turns the state into in-game effects on
 * the online player: permissions from every active grant, a list name and display name from the
 * current rank, a prefix metadata value, and finally the two-factor lock check. Rank and
 * permissions are recomputed from the grants on each call, and per-server data is keyed by the
 * current server's name.
 */
package rip.thecraft.falcon.profile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.permissions.PermissionAttachment;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.data.ProfileData;
import rip.thecraft.falcon.profile.data.ServerData;
import rip.thecraft.falcon.profile.grant.ProfileGrant;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.falcon.util.Cooldown;
import rip.thecraft.falcon.util.GeoInfo;

public class Profile {

    /**
     * Used for Bukkit.getPlayer lookups, so getPlayer returns null while the player is offline;
     * apply and handleCooldown check for that.
     */
    private final UUID uuid;
    private final String username;

    private List<ProfileGrant> grants;
    private List<ProfilePunishment> punishments;
    private Map<String, Cooldown> cooldowns;
    /**
     * Keyed by server name; getServer adds an empty entry on first access and deserialize merges
     * loaded entries into this map.
     */
    private Map<String, ServerData> serverData;
    private ProfileData profileData;
    /**
     * Null until the first apply with the player online; later applies clear and refill this same
     * attachment.
     */
    private PermissionAttachment attachment;
    private Date dateJoined;
    private Date dateLastSeen;

    private Set<UUID> accounts;
    private Set<String> ipAddresses;
    /**
     * Raised by checkTotpLock on an unfamiliar address; checkTotp then demands two-factor even
     * from players without staff permission.
     */
    private boolean require2FA;
    private boolean totpEnabled;
    private String totpSecret;
    private String lastTotpAddress;
    private boolean authenticated;
    private GeoInfo geoInfo;
    private boolean loaded;
    private boolean frozen;
    private boolean staffAlerts;

    /**
     * Returns at once when the player is offline; existing permissions are unset before reapplying
     * so nodes from grants that are no longer active do not linger.
     */
    public void apply() {
        Player player = getPlayer();

        if (player == null)
            return;

        if (attachment == null) {
            attachment = player.addAttachment(Falcon.getInstance());
        } else {
            Set<String> permissions = attachment.getPermissions().keySet();
            permissions.forEach(attachment::unsetPermission);
        }

        // A leading dash denies the rest of the node, so "-example.node" sets example.node to
        // false. Entries are set in list order, so a later entry for the same node overwrites an
        // earlier one.
        for (String permission : getCompoundedPermissions()) {
            if (permission.startsWith("-"))
                attachment.setPermission(permission.substring(1), false);
            else
                attachment.setPermission(permission, true);
        }

        String playerListName = getPlayerListName();

        // Capped at 16 characters, counting the § colour codes from the prefix; a two-character
        // colour prefix plus a 15-letter name is 17, so the last letter is cut.
        if (playerListName.length() > 16) {
            playerListName = playerListName.substring(0, 16);
        }

        player.setPlayerListName(playerListName);

        player.setDisplayName(ChatColor.translateAlternateColorCodes('&', getRank().getGameColor()) + player.getDisguisedName());
        player.setMetadata("RankPrefix", new FixedMetadataValue(Falcon.getInstance(), getRank().getPrefix()));

        // Runs last so the falcon.staff check inside checkTotp sees the permissions just set on
        // the attachment.
        checkTotp();
    }

    /**
     * Reloads from the document, then reapplies so the online player reflects the new data at
     * once.
     */
    public void update(Document document) {
        deserialize(document);
        apply();
    }

    /**
     * Sets require2FA when a last TOTP address is stored and does not contain the given address;
     * the test is substring containment, not equality. With no stored address the flag is left
     * unchanged.
     */
    public void checkTotpLock(String address) {
        if (lastTotpAddress != null && !lastTotpAddress.contains(address)) {
            require2FA = true;
        }
    }

    public void checkTotp() {
        Player player = getPlayer();

        String totpMessage = null;

        // Required when forced by require2FA, or when a player holding falcon.staff has not
        // enabled TOTP; without TOTP enabled the prompt asks for setup, otherwise it asks for a
        // code.
        boolean totpRequired = require2FA || (!totpEnabled && player.hasPermission("falcon.staff"));

        if (totpRequired) {
            if (!totpEnabled) {
                totpMessage = ChatColor.RED + "Please set up your two-factor authentication using /2fasetup.";
            } else {
                totpMessage = ChatColor.RED + "Please provide your two-factor code. Type \"/auth <code>\" to authenticate.";
            }
            String message = totpMessage;
            // Locked is set through a main-thread task, while removal below happens on the calling
            // thread; the lambda needs the effectively final copy held in message.
            Falcon.getInstance().getServer().getScheduler().runTask(Falcon.getInstance(), () -> player.setMetadata("Locked", new FixedMetadataValue(Falcon.getInstance(), message)));
        } else {
            player.removeMetadata("Locked", Falcon.getInstance());
        }

        String finalTotpMessage = totpMessage;
        // The prompt is sent 10 ticks later, half a second at the normal 20 ticks per second, and
        // only when one was chosen.
        Bukkit.getScheduler().runTaskLater(Falcon.getInstance(), () -> {
            if (finalTotpMessage != null) {
                player.sendMessage(finalTotpMessage);
            }
        }, 10L);
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    /**
     * Joins the compounded permissions of every active grant's rank in list order, keeping
     * duplicates; unlike getRank, it does not filter by rank scope.
     */
    public List<String> getCompoundedPermissions() {
        List<String> toReturn = new ArrayList<>();

        for (ProfileGrant grant : grants) {
            if (grant.isActive()) {
                toReturn.addAll(grant.getRank().getCompoundedPermissions());
            }
        }

        return toReturn;
    }

    /**
     * Chooses among active grants whose rank scope is Global or this server's name, compared
     * ignoring case.
     */
    public Rank getRank() {
        ProfileGrant currentGrant = null;

        for (ProfileGrant grant : grants) {
            if (grant.isActive()) {
                // A lower display order wins: with active grants at orders 5 and 1, the order-1
                // grant is kept whatever the list order; on a tie the earlier grant stays because
                // the comparison is strict.
                if ((currentGrant == null
                        || currentGrant.getRank().getDisplayOrder() > grant.getRank().getDisplayOrder())
                        && (grant.getRank().getScope().equalsIgnoreCase("Global")
                        || grant.getRank().getScope().equalsIgnoreCase(Falcon.getInstance().getServerHandler().getServer().getServerName()))) {
                    currentGrant = grant;
                }
            }
        }

        Rank rank;

        // Falls back to the rank handler's default rank when no grant qualifies.
        if (currentGrant == null || (rank = currentGrant.getRank()) == null) {
            return Falcon.getInstance().getRankHandler().getDefaultRank();
        }

        return rank;
    }

    /**
     * Extends an existing live cooldown by adding time to its expiry, so one expiring at T then
     * expires at T + time; otherwise a new Cooldown is created. Either way it is stored under the
     * id and returned.
     */
    public Cooldown addCooldown(String cooldownId, long time) {
        Cooldown cooldown = getCooldown(cooldownId);

        if (cooldown != null) {
            cooldown.setExpire(cooldown.getExpire() + time);
        } else {
            cooldown = new Cooldown(cooldownId, time);
        }

        cooldowns.put(cooldownId, cooldown);
        return cooldown;
    }

    /**
     * Converts to milliseconds first, so 30 seconds becomes 30000.
     */
    public Cooldown addCooldown(String id, long time, TimeUnit unit) {
        return addCooldown(id, unit.toMillis(time));
    }

    /**
     * Returns true, after telling the player how long is left, only when the player is online and
     * a live cooldown exists; otherwise false, so callers go ahead.
     */
    public boolean handleCooldown(String id) {
        Player player = getPlayer();
        Cooldown cooldown = getCooldown(id);

        if (player != null && cooldown != null && !cooldown.hasExpired()) {
            player.sendMessage(ChatColor.RED + "You must wait " + cooldown.getTimeLeft() + " before using this again.");
            return true;
        }

        return false;
    }

    /**
     * Looks up this server's entry by the current server name, creating and storing an empty
     * ServerData on first access so later writes to it are kept and serialized.
     */
    public ServerData getServer() {
        String serverId = Falcon.getInstance().getServerHandler().getServer().getServerName();

        if (this.serverData.containsKey(serverId)) {
            return this.serverData.get(serverId);
        }

        ServerData serverData = new ServerData();

        this.serverData.put(serverId, serverData);
        return serverData;
    }

    // Expired cooldowns are removed and reported as absent
    public Cooldown getCooldown(String cooldownId) {
        Cooldown cooldown = null;

        // The assignment inside the condition leaves a live cooldown in place for the return
        // below; a missing id returns null.
        if (cooldowns.containsKey(cooldownId) && (cooldown = cooldowns.get(cooldownId)).hasExpired()) {
            cooldowns.remove(cooldownId);
            return null;
        }

        return cooldown;
    }

    /**
     * True only for a live cooldown, since getCooldown drops expired ones.
     */
    public boolean hasCooldown(String cooldownName) {
        return getCooldown(cooldownName) != null && !getCooldown(cooldownName).hasExpired();
    }

    /**
     * The rank's list prefix with & turned into §, followed directly by the real username with no
     * space.
     */
    public String getPlayerListName() {
        return getRank().getPlayerListPrefix().replace("&", "§") + username;
    }

    /**
     * Prefix and colour get & turned into §, and a space follows a non-empty prefix only. A prefix
     * "&c[A]" and colour "&f" give "§c[A] §f" plus the username, while an empty prefix yields just
     * colour and name.
     */
    public String getDisplayName() {
        String prefix = getRank().getPrefix().replace("&", "§");
        String color = getRank().getGameColor().replace("&", "§");

        return prefix + (prefix.isEmpty() ? "" : " ") + color + username;
    }

    /**
     * Returns the first active punishment of the given type in list order, or null.
     */
    public ProfilePunishment getActivePunishment(ProfilePunishmentType type) {
        for (ProfilePunishment punishment : punishments) {
            if (punishment.getType() == type && punishment.isActive()) {
                return punishment;
            }
        }

        return null;
    }

    /**
     * Exact string match against the compounded list; negated entries stay in their "-" form and
     * are not treated as denials, and no wildcard matching is done.
     */
    public final boolean hasPermission(String permission) {
        return getCompoundedPermissions().contains(permission);
    }

    public void save() {
        Falcon.getInstance().getProfileHandler().saveProfile(this);
    }

    /**
     * Dates are stored as epoch milliseconds or null, server data as a nested document keyed by
     * server name, and reclaim is always false. Cooldowns are written from the map's values, so
     * the map keys are not stored separately.
     */
    public Document serialize() {
        Document serverData = new Document();

        this.serverData.forEach((id, value) -> serverData.append(id, value.serialize()));

        return new Document("uuid", uuid.toString())
                .append("username", username)
                .append("data", profileData.serialize())
                .append("serverData", serverData)
                .append("grants", grants.stream().map(ProfileGrant::serialize).collect(Collectors.toList()))
                .append("punishments", punishments.stream().map(ProfilePunishment::serialize).collect(Collectors.toList()))
                .append("cooldowns", cooldowns.values().stream().map(Cooldown::serialize).collect(Collectors.toList()))
                .append("accounts", accounts.stream().map(UUID::toString).collect(Collectors.toList()))
                .append("dateJoined", dateJoined == null ? null : dateJoined.getTime())
                .append("dateLastSeen", dateLastSeen == null ? null : dateLastSeen.getTime())
                .append("reclaim", false)
                .append("ipAddresses", ipAddresses)
                .append("totpEnabled", totpEnabled)
                .append("totpSecret", totpSecret)
                .append("lastTotpAddress", lastTotpAddress)
                .append("geoInfo", geoInfo == null ? null : geoInfo.serialize());
    }

    public void deserialize(Document document) {
        // Updates the existing ProfileData in place rather than replacing it.
        profileData.deserialize(document.get("data", Document.class));

        // Grants, punishments, cooldowns and IP addresses are replaced wholesale and must be
        // present: a missing key gives null from get, and streaming or copying null throws
        // NullPointerException.
        this.grants = ((List<Document>) document.get("grants", List.class)).stream().map(object -> new ProfileGrant(object)).collect(Collectors.toList());
        this.punishments = ((List<Document>) document.get("punishments", List.class)).stream().map(object -> new ProfilePunishment(object)).collect(Collectors.toList());
        // Keyed by each cooldown's id; two cooldowns with the same id make toMap throw
        // IllegalStateException.
        this.cooldowns = ((List<Document>) document.get("cooldowns", List.class)).stream().map(object -> new Cooldown(object)).collect(Collectors.toMap(Cooldown::getId, Cooldown::get));
        this.ipAddresses = new HashSet<>(document.get("ipAddresses", List.class));

        // Without an accounts key the current set is kept.
        if (exists(document, "accounts")) {
            this.accounts = ((List<String>) document.get("accounts", List.class)).stream().map(UUID::fromString).collect(Collectors.toSet());
        }

        this.totpEnabled = document.getBoolean("totpEnabled", false);
        this.totpSecret = exists(document, "totpSecret") ? document.getString("totpSecret") : null;
        this.lastTotpAddress = exists(document, "lastTotpAddress") ? document.getString("lastTotpAddress") : null;

        // Loaded entries are put into the existing map, so servers not in the document keep
        // whatever entry they already had.
        if (exists(document, "serverData")) {
            Document servers = document.get("serverData", Document.class);

            servers.forEach((id, object) -> {
                ServerData serverData = new ServerData();
                serverData.deserialize((Document) object);

                this.serverData.put(id, serverData);
            });
        }

        // Dates are read back from epoch milliseconds; missing or null values give null.
        this.dateJoined = exists(document, "dateJoined") ? new Date(document.getLong("dateJoined")) : null;
        this.dateLastSeen = exists(document, "dateLastSeen") ? new Date(document.getLong("dateLastSeen")) : null;
        this.geoInfo = exists(document, "geoInfo") ? new GeoInfo(document.get("geoInfo", Document.class)) : null;
    }

    @Deprecated
    private boolean exists(Document document, String key) {
        return document.containsKey(key) && document.get(key) != null;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getUsername() {
        return this.username;
    }

    public List<ProfileGrant> getGrants() {
        return this.grants;
    }

    public List<ProfilePunishment> getPunishments() {
        return this.punishments;
    }

    public Map<String, Cooldown> getCooldowns() {
        return this.cooldowns;
    }

    public Map<String, ServerData> getServerData() {
        return this.serverData;
    }

    public ProfileData getProfileData() {
        return this.profileData;
    }

    public PermissionAttachment getAttachment() {
        return this.attachment;
    }

    public Date getDateJoined() {
        return this.dateJoined;
    }

    public Date getDateLastSeen() {
        return this.dateLastSeen;
    }

    public Set<UUID> getAccounts() {
        return this.accounts;
    }

    public Set<String> getIpAddresses() {
        return this.ipAddresses;
    }

    public boolean isRequire2FA() {
        return this.require2FA;
    }

    public boolean isTotpEnabled() {
        return this.totpEnabled;
    }

    public String getTotpSecret() {
        return this.totpSecret;
    }

    public String getLastTotpAddress() {
        return this.lastTotpAddress;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    public GeoInfo getGeoInfo() {
        return this.geoInfo;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public boolean isStaffAlerts() {
        return this.staffAlerts;
    }

    public void setGrants(final List<ProfileGrant> grants) {
        this.grants = grants;
    }

    public void setPunishments(final List<ProfilePunishment> punishments) {
        this.punishments = punishments;
    }

    public void setCooldowns(final Map<String, Cooldown> cooldowns) {
        this.cooldowns = cooldowns;
    }

    public void setServerData(final Map<String, ServerData> serverData) {
        this.serverData = serverData;
    }

    public void setProfileData(final ProfileData profileData) {
        this.profileData = profileData;
    }

    public void setAttachment(final PermissionAttachment attachment) {
        this.attachment = attachment;
    }

    public void setDateJoined(final Date dateJoined) {
        this.dateJoined = dateJoined;
    }

    public void setDateLastSeen(final Date dateLastSeen) {
        this.dateLastSeen = dateLastSeen;
    }

    public void setAccounts(final Set<UUID> accounts) {
        this.accounts = accounts;
    }

    public void setIpAddresses(final Set<String> ipAddresses) {
        this.ipAddresses = ipAddresses;
    }

    public void setRequire2FA(final boolean require2FA) {
        this.require2FA = require2FA;
    }

    public void setTotpEnabled(final boolean totpEnabled) {
        this.totpEnabled = totpEnabled;
    }

    public void setTotpSecret(final String totpSecret) {
        this.totpSecret = totpSecret;
    }

    public void setLastTotpAddress(final String lastTotpAddress) {
        this.lastTotpAddress = lastTotpAddress;
    }

    public void setAuthenticated(final boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setGeoInfo(final GeoInfo geoInfo) {
        this.geoInfo = geoInfo;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public void setFrozen(final boolean frozen) {
        this.frozen = frozen;
    }

    public void setStaffAlerts(final boolean staffAlerts) {
        this.staffAlerts = staffAlerts;
    }

    /**
     * Starts with empty collections and fresh ProfileData, two-factor off, not loaded or frozen,
     * and staff alerts on; the attachment stays null until apply.
     */
    public Profile(final UUID uuid, final String username) {
        this.grants = new ArrayList<>();
        this.punishments = new ArrayList<>();
        this.cooldowns = new HashMap<>();
        this.serverData = new HashMap<>();
        this.profileData = new ProfileData();
        this.accounts = new HashSet<>();
        this.ipAddresses = new HashSet<>();
        this.require2FA = false;
        this.totpEnabled = false;
        this.loaded = false;
        this.frozen = false;
        this.staffAlerts = true;
        this.uuid = uuid;
        this.username = username;
    }
}

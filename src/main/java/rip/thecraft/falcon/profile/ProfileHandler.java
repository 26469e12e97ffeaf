/*
 * Keeps Profile objects in memory keyed by UUID and mirrors them to a MongoDB "profiles"
 * collection, where each document is matched by its "uuid" string. Profiles are built by
 * createProfile and then filled from the stored document, either by persist, which also registers
 * them in the map, or by loadProfile. saveProfile upserts the whole serialized profile, and
 * onDisable uses it to write back everything still held. Addresses are stored Base64-encoded in
 * the "ipAddresses" array, and findActivePunishment and findAlts encode their input the same way
 * before matching. The constructor builds indexes, registers command parameter types and hooks up
 * the listener that drives the login and quit flow.
 */
package rip.thecraft.falcon.profile;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import lombok.Getter;
import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.cache.CacheProfile;
import rip.thecraft.falcon.profile.parameter.CacheProfileParameterType;
import rip.thecraft.falcon.profile.parameter.ProfileParameterType;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.profile.punishment.ProfilePunishmentType;
import rip.thecraft.falcon.util.GeoInfo;
import rip.thecraft.spartan.command.MCommandHandler;
import rip.thecraft.spartan.uuid.MUUIDCache;

public class ProfileHandler {
    @Getter private final Falcon plugin;

    @Getter private MongoCollection<Document> collection;
    /**
     * A concurrent map because entries are added from the asynchronous pre-login thread through
     * persist and removed from an asynchronous task on quit, while being read on the main thread.
     */
    @Getter private Map<UUID, Profile> profiles;

    public ProfileHandler(Falcon plugin) {
        this.plugin = plugin;
        this.profiles = new ConcurrentHashMap<>();

        this.collection = Falcon.getInstance().getMongoDatabase().getCollection("profiles");
        // These indexes back the single-document lookups by "uuid" and the address matches in
        // findAlts and findActivePunishment.
        this.collection.createIndex(new Document("uuid", 1));
        this.collection.createIndex(new Document("ipAddresses", 1));

        MCommandHandler.registerParameterType(Profile.class, new ProfileParameterType());
        MCommandHandler.registerParameterType(CacheProfile.class, new CacheProfileParameterType());

        plugin.getServer().getPluginManager().registerEvents(new ProfileListener(plugin, this), plugin);
    }

    public void onDisable() {
        // Each save is a blocking replaceOne on the calling thread, so shutdown waits for one
        // round trip per held profile.
        profiles.forEach((uuid, profile) -> {
            saveProfile(profile);
        });
    }

    /**
     * Instantiates a profile
     * Uses the provided username, otherwise the online player's
     * name or the cached name
     */
    public Profile createProfile(UUID uuid, String username) {
        final Player player = plugin.getServer().getPlayer(uuid);
        String name = username == null ? player == null ? MUUIDCache.name(uuid) : player.getName() : username;
        
        // Reached only when no explicit name is given, the player is offline and MUUIDCache has no
        // entry; the pre-login handler catches this and kicks the player.
        if (name == null) {
            throw new NullPointerException("Username not found for " + uuid.toString() + ".");
        }

        return new Profile(uuid, name);
    }

    /**
     * Inserts a profile into the memory holder
     *
     * @param fromDatabase whether to load information from database
     */
    public void persist(Profile profile, boolean fromDatabase) {
        // The profile is registered before the database read, and the loaded flag is set even when
        // no document exists, which is the case for a first-time player.
        profiles.put(profile.getUuid(), profile);

        if (fromDatabase) {
            Document profileDocument = collection.find(new Document("uuid", profile.getUuid().toString())).first();
            if (profileDocument != null) {
                profile.update(profileDocument);
            }

            profile.setLoaded(true);
        }
    }

    /**
     * Returns a profile by its UUID. Returns null if not loaded in memory.
     */
    public Profile getByUUID(UUID uuid) {
        return profiles.get(uuid);
    }

    /*
     * Returns a list of profiles associated with this IP
     * Queries the database, so it may be slow
     */
    public List<Profile> getProfileByAddress(String address) {
        // Results are new Profile objects holding only the uuid and a name; they are not the
        // instances in the map and no stored fields are applied to them.
        List<Profile> profiles = new ArrayList<>();
        try (MongoCursor<Document> cursor = collection.find(Filters.eq("ipAddresses", address)).iterator()) {
            while (cursor.hasNext()) {
                Document document = cursor.next();
                UUID uuid = UUID.fromString(document.getString("uuid"));
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid) == null ? null : Bukkit.getServer().getOfflinePlayer(uuid);
                String name = offlinePlayer == null ? "Unknown" : offlinePlayer.getName();
                profiles.add(new Profile(uuid, name));
            }
        }
        return profiles;
    }

    /**
     * Returns a profile by its Player object. Returns null if not loaded in memory.
     */
    public Profile getByPlayer(Player player) {
        return profiles.get(player.getUniqueId());
    }

    public Profile loadProfile(String name) {
        // If the name cache returns no UUID, the null check in loadProfile(UUID) makes this return
        // null.
        return loadProfile(MUUIDCache.uuid(name));
    }

    public Profile loadProfile(UUID uuid) {
        if (uuid == null) {
            return null;
        }

        return loadProfile(uuid, null);
    }

    @SuppressWarnings("unchecked")
    public final Map.Entry<UUID, ProfilePunishment> findActivePunishment(UUID uuid, String address) {
        // The $or matches the player's own document or any document whose ipAddresses contains
        // this address in Base64 form, so a ban on another account that used the same address also
        // applies.
        List<Document> orExpressions = Arrays.asList(
                new Document("uuid", uuid.toString()),
                new Document("ipAddresses", new String(Base64.getEncoder().encode(address.getBytes())))
        );

        Document resultsQuery = new Document("$or", orExpressions);
        FindIterable<Document> results = collection.find(resultsQuery);
        // The first active BAN or BLACKLIST found is returned, keyed by the UUID of the document
        // that holds it, which lets callers tell whether the ban belongs to this account or a
        // linked one.
        for (Document document : results) {
            List<ProfilePunishment> punishments = (List<ProfilePunishment>) document.get("punishments", List.class).stream().map(punishmentDocument ->
                    new ProfilePunishment((Document) punishmentDocument)).collect(Collectors.toList());

            for (final ProfilePunishment punishment : punishments) {
                if ((punishment.getType() == ProfilePunishmentType.BLACKLIST || punishment.getType() == ProfilePunishmentType.BAN) && punishment.isActive()) {
                    return new AbstractMap.SimpleEntry<>(UUID.fromString(document.getString("uuid")), punishment);
                }
            }
        }

        return null;
    }

    public List<UUID> findAlts(UUID playerUuid, String address) {
        List<UUID> results = new ArrayList<>();

        // Must encode exactly as stored addresses were encoded (Base64 of the default-charset
        // bytes), or the equality match finds nothing.
        final String encodedAddress = new String(Base64.getEncoder().encode(address.getBytes()));
        final Document searchQuery = new Document("ipAddresses", encodedAddress);
        FindIterable<Document> resultsQuery = collection.find(searchQuery);
        for (Document resultDocument : resultsQuery) {
            final UUID resultUuid = UUID.fromString(resultDocument.getString("uuid"));
            // The player's own document also matches the address and is skipped, so only other
            // accounts are returned.
            if (!playerUuid.equals(resultUuid)) {
                results.add(resultUuid);
            }
        }

        return results;
    }

    public Profile loadProfile(UUID uuid, String ipAddress) {
        return loadProfile(uuid, null, ipAddress);
    }

    public Profile loadProfile(UUID uuid, String name, String ipAddress) {
        // A held profile is returned unchanged: it is not refreshed from the database and
        // ipAddress is not recorded on it.
        if (profiles.containsKey(uuid)) {
            return profiles.get(uuid);
        }

        // The profile built here is never put into the profiles map, so a later call for the same
        // UUID reads the database again.
        Profile profile = createProfile(uuid, name);
        // Set when no document exists yet or a new address is added, so an unchanged existing
        // profile is not rewritten.
        boolean save = false;

        Document profileDocument = collection.find(new Document("uuid", uuid.toString())).first();
        if (profileDocument != null) {
            profile.update(profileDocument);
        } else {
            save = true;
        }

        if (ipAddress != null) {
            String encodedAddress = new String(Base64.getEncoder().encode(ipAddress.getBytes()));
            if (!profile.getIpAddresses().contains(encodedAddress)) {
                save = true;

                profile.getIpAddresses().add(encodedAddress);
            }

            if (profile.getGeoInfo() == null) {
                // The geo lookup runs on the common pool, and only the serialized geo fields are
                // written with $set, so the rest of the document is left alone even if this
                // finishes after saveProfile.
                ForkJoinPool.commonPool().execute(() -> {
                    GeoInfo geoInfo = GeoInfo.lookup(ipAddress);
                    if (geoInfo != null) {
                        profile.setGeoInfo(geoInfo);

                        collection.updateOne(new Document("uuid", profile.getUuid().toString()), new Document("$set", geoInfo.serialize()));
                    }
                });
            }
        }

        if (save) {
            saveProfile(profile);
        }

        return profile;
    }

    public Profile pullProfileUpdates(UUID uuid) {
        Profile profile;
        if (profiles.containsKey(uuid)) {
            profile = profiles.get(uuid);

            // A held profile is refreshed in place from its stored document; a profile not in
            // memory is loaded fresh instead, and apply() runs in both cases.
            Document profileDocument = collection.find(new Document("uuid", uuid.toString())).first();
            profile.update(profileDocument);
        } else {
            profile = loadProfile(uuid);
        }

        profile.apply();

        return profile;
    }

    public void saveProfile(Profile profile) {
        // The upsert inserts a document when none has this uuid yet, so the first save of a new
        // player creates it; otherwise the whole stored document is replaced by serialize().
        collection.replaceOne(new Document("uuid", profile.getUuid().toString()), profile.serialize(), new ReplaceOptions().upsert(true));
    }
}

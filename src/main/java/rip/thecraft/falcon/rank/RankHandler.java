/*
 * Keeps the rank set in a concurrent map keyed by id, mirrored to the "ranks" MongoDB collection.
 * The constructor registers the Rank parameter type and the rank and grant commands, loads once
 * synchronously, and then reloads on an asynchronous timer. Reloads update cached Rank objects in
 * place rather than replacing them, so references held elsewhere keep seeing current values. Saves
 * and removals write to the collection straight away.
 */
package rip.thecraft.falcon.rank;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.rank.command.GrantCommands;
import rip.thecraft.falcon.rank.command.RankCommands;
import rip.thecraft.falcon.rank.parameter.RankParameterType;
import rip.thecraft.spartan.command.MCommandHandler;

public class RankHandler {

    private final Falcon plugin;
    private MongoCollection<Document> collection;

    private final Map<String, Rank> ranks = new ConcurrentHashMap<>();

    // Default fallback rank incase of emergency.
    private final Rank DEFAULT_RANK = new Rank("default", "Global", "Default", Integer.MAX_VALUE, new ArrayList<>(), "", "", "", true, false, new ArrayList<>());

    public RankHandler(Falcon plugin) {
        this.plugin = plugin;

        // Register parameters
        MCommandHandler.registerParameterType(Rank.class, new RankParameterType());

        // Register commands
        Arrays.asList(
                new RankCommands(this),
                new GrantCommands()
        ).forEach(MCommandHandler::registerCommand);

        // MongoDB.
        this.collection = plugin.getMongoDatabase().getCollection("ranks");
        // The collection has to be assigned before this first load. The timer's first run comes
        // after 200 ticks, which is 10 seconds at 20 ticks per second.
        this.loadRanks();

        // Create async scheduler.
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::loadRanks, 200L, 18000L); // 15 min
    }

    public void onDisable() {
        // Upserts each cached rank in turn, and an exception from one save stops the remaining
        // ones.
        this.ranks.forEach((id, rank) -> this.saveRank(rank));
    }

    public void addRank(Rank rank) {
        this.ranks.put(rank.getId(), rank);
    }

    public void removeRank(Rank rank) {
        this.collection.deleteOne(Filters.eq("id", rank.getId()));
        this.ranks.remove(rank.getId());
    }

    public void saveRank(Rank rank) {
        // Keyed by id, so a new rank is inserted and an existing document is wholly replaced by
        // the serialized fields.
        this.collection.replaceOne(Filters.eq("id", rank.getId()), rank.serialize(), new ReplaceOptions().upsert(true));
    }

    // This may be resource intensive.
    public void loadRanks() {
        System.out.println("Syncing ranks...");
        List<Rank> ranks = new ArrayList<>();
        // Builds fresh Rank objects from every stored document before the map is touched.
        this.collection.find().iterator().forEachRemaining(document -> {
            final Rank loaded = new Rank(document.getString("id"));
            loaded.deserialize(document);
            ranks.add(loaded);
        });
        for (Rank rank : ranks) {
            Rank internalRank = this.getById(rank.getId());
            if (internalRank == null) {
                internalRank = rank;
            }
            // Rank does not override equals, so this is an identity check. A new id skips the
            // copy, while a cached id gets every stored field copied onto the existing object. Ids
            // no longer in the collection stay in the map.
            if (!rank.equals(internalRank)) {
                internalRank.setDisplayOrder(rank.getDisplayOrder());
                internalRank.setDisplayName(rank.getDisplayName());
                // Reads the raw prefix from the document because getPrefix would return it with §
                // codes, which would then be written back into the field.
                internalRank.setPrefix(rank.serialize().getString("prefix"));
                internalRank.setPlayerListPrefix(rank.getPlayerListPrefix());
                internalRank.setPermissions(rank.getPermissions());
                internalRank.setScope(rank.getScope());
                internalRank.setGameColor(rank.getGameColor());
                internalRank.setDefaultRank(rank.isDefaultRank());
                internalRank.setHidden(rank.isHidden());
                internalRank.setInherits(rank.getInherits());
            }
            this.ranks.put(rank.getId(), internalRank);
        }
    }

    public List<Rank> getRanks() {
        // Returns a snapshot copy, so changes to the list leave the map unchanged.
        return new ArrayList<>(this.ranks.values());
    }

    public Rank getDefaultRank() {
        // Returns the first flagged rank in map iteration order. If none is flagged, the fallback
        // is cached under id "default" and upserted to storage.
        for (Rank rank : this.ranks.values()) {
            if (rank.isDefaultRank()) {
                return rank;
            }
        }
        this.ranks.put(DEFAULT_RANK.getId(), DEFAULT_RANK);
        this.saveRank(DEFAULT_RANK);
        return DEFAULT_RANK;
    }

    public Rank getById(String id) {
        return this.ranks.get(id);
    }

    public Rank getByName(String name) {
        // Matches the display name or the id case-insensitively. The first hit in iteration order
        // wins, and null is returned when nothing matches.
        for (Rank rank : this.ranks.values()) {
            if (rank.getDisplayName().equalsIgnoreCase(name) || rank.getId().equalsIgnoreCase(name))
                return rank;
        }
        return null;
    }

}

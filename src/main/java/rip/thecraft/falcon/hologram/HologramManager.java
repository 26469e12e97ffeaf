/*
 * Keeps an in-memory map from name to hologram in step with documents in the holograms collection,
 * each tagged with this server's name. The constructor loads and shows the stored holograms.
 * create adds a hologram and saves it, save replaces or inserts the matching document with the
 * current location and lines, and delete removes both copies. Callers that change a hologram
 * directly must call save themselves, as HologramCommands does.
 */
package rip.thecraft.falcon.hologram;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.Location;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.hologram.hologram.Hologram;
import rip.thecraft.falcon.hologram.hologram.HologramBuilder;
import rip.thecraft.spartan.serialization.LocationSerializer;

// This server's named holograms, kept in the database and shown again after a restart
public class HologramManager {

    private final MongoCollection<Document> collection = Falcon.getInstance().getMongoDatabase().getCollection("holograms");
    /**
     * Every query and write filters on this name, so servers sharing the database keep separate
     * holograms even under the same name.
     */
    private final String server = Falcon.getInstance().getServerHandler().getServer().getServerName();

    @Getter
    private final Map<String, Hologram> holograms = new LinkedHashMap<>();

    public HologramManager() {
        for (Document document : this.collection.find(Filters.eq("server", this.server))) {
            Location location = LocationSerializer.deserialize(new BasicDBObject(document.get("location", Document.class)));
            List<String> lines = document.getList("lines", String.class);

            // Each stored document is rebuilt as a new hologram and shown to the players now
            // online.
            this.add(document.getString("name"), location, lines.toArray(new String[0]));
        }
    }

    public Hologram create(String name, Location location, String text) {
        Hologram hologram = this.add(name, location, text);
        this.save(name);
        return hologram;
    }

    /**
     * The name must already be in the map, since the hologram is read from it. upsert makes the
     * first save an insert.
     */
    public void save(String name) {
        Hologram hologram = this.holograms.get(name);

        this.collection.replaceOne(this.filter(name), new Document("server", this.server)
                .append("name", name)
                .append("location", LocationSerializer.serialize(hologram.getLocation()))
                .append("lines", hologram.getLines()), new ReplaceOptions().upsert(true));
    }

    public void delete(String name) {
        // Takes the hologram out of the map, hides it from viewers and unregisters it through
        // destroy, then deletes its document.
        this.holograms.remove(name).destroy();
        this.collection.deleteOne(this.filter(name));
    }

    /**
     * The builder gets an empty viewer list, which makes the hologram visible to every online
     * player in its world.
     */
    private Hologram add(String name, Location location, String... lines) {
        Hologram hologram = new HologramBuilder(Collections.emptyList()).at(location).addLines(lines).build();

        this.holograms.put(name, hologram);
        hologram.send();
        return hologram;
    }

    private Bson filter(String name) {
        return Filters.and(Filters.eq("server", this.server), Filters.eq("name", name));
    }

}

/*
 * Checks that hologram commands spawn, replace and remove armour-stand entities for every player
 * by reading the packet text a viewer receives, and that the holograms collection in Mongo tracks
 * each change and is read back by a fresh manager.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rip.thecraft.falcon.TestServer.*;

import java.util.List;
import org.bson.Document;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import rip.thecraft.falcon.hologram.HologramManager;
import rip.thecraft.falcon.hologram.hologram.Hologram;

class HologramTest {

    // What the viewer is sent while the op types the command
    private static String sent(Player viewer, Player op, String command) {
        int before = messages(viewer).size();
        line(op, command);
        return String.join("\n", messages(viewer).subList(before, messages(viewer).size()));
    }

    /**
     * Pulls the entity id of the armour stand with that name out of the packet dump; (?s) lets .*
     * cross lines, e.g. "id=7, type=ArmorStand, name='Top'" gives 7. If nothing matches, the whole
     * text comes back.
     */
    private static String id(String packets, String name) {
        return packets.replaceAll("(?s).*id=(\\d+), type=ArmorStand, name='" + name + "'.*", "$1");
    }

    private static Document stored(String name) {
        return Falcon.getInstance().getMongoDatabase().getCollection("holograms").find(new Document("name", name)).first();
    }

    @Test
    void commandsAreSentToEveryPlayer() {
        Player op = staff("HoOp"), viewer = join("HoViewer");
        String top = sent(viewer, op, "/hologram create HoBoard &6Top");
        assertTrue(top.contains("name='Top', name visible, invisible, no gravity, x=0.5, y=64.0"), top);

        String second = sent(viewer, op, "/hologram addline HoBoard Second");
        // The second line sits 0.25 below the first, at y 63.75.
        assertTrue(second.contains("name='Second', name visible, invisible, no gravity, x=0.5, y=63.75"), second);

        String set = sent(viewer, op, "/hologram setline HoBoard 2 &cChanged");
        // Changing a line destroys the old entity by id and spawns a new one with the new text.
        assertTrue(set.contains("EntityDestroy{ids=[" + id(second, "Second") + "]}") && set.contains("name='Changed'"), set);
        // Stored lines keep colour codes translated to §.
        assertEquals(List.of("\u00a76Top", "\u00a7cChanged"), stored("HoBoard").getList("lines", String.class));

        assertTrue(line(op, "/hologram setline HoBoard 3 x").contains("Hologram HoBoard has no line 3 (lines 1-2)."));
        assertTrue(line(op, "/hologram addline HoNone x").contains("Hologram HoNone not found."));
        assertTrue(line(op, "/hologram list").contains("HoBoard at world 0, 64, 0: Top | Changed"));

        String delete = sent(viewer, op, "/hologram delete HoBoard");
        // Delete destroys the current entity of each line, including the one setline replaced.
        assertTrue(delete.contains("EntityDestroy{ids=[" + id(top, "Top") + ", " + id(set, "Changed") + "]}"), delete);
        assertNull(stored("HoBoard"));
        assertFalse(String.join("\n", line(op, "/hologram list")).contains("HoBoard"));
    }

    @Test
    void laterJoinersAndARestartShowHolograms() {
        Player op = staff("HoOwner");
        line(op, "/hologram create HoSign Hello");
        Player late = join("HoLate");
        assertTrue(String.join("\n", messages(late)).contains("name='Hello'"));

        // onEnable after a restart: a new manager reads the holograms collection and shows them
        int before = messages(late).size();
        HologramManager restarted = new HologramManager();
        Hologram sign = restarted.getHolograms().get("HoSign");
        assertEquals(List.of("Hello"), sign.getLines());
        // Locations are compared by their text form.
        assertEquals(op.getLocation().toString(), sign.getLocation().toString());
        assertTrue(String.join("\n", messages(late).subList(before, messages(late).size())).contains("name='Hello'"));

        // The restarted manager showed its own entities, so they are destroyed here before the
        // command deletes the record.
        restarted.getHolograms().values().forEach(Hologram::destroy);
        line(op, "/hologram delete HoSign");
    }
}

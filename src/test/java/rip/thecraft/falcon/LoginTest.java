/*
 * Checks that a join stores the profile in Mongo with the address Base64-encoded and that a quit
 * frees the player and its in-memory profile, and that a rejoin racing the quit's save keeps the
 * new profile.
 */
package rip.thecraft.falcon;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rip.thecraft.falcon.TestServer.*;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LoginTest {

    @Test
    void joinStoresProfileListsPlayerAndQuits() {
        Player player = join("Logan", "10.0.0.7");
        assertNotNull(player);

        Document stored = Falcon.getInstance().getMongoDatabase().getCollection("profiles")
                .find(new Document("uuid", player.getUniqueId().toString())).first();
        assertNotNull(stored);
        assertTrue(stored.getList("ipAddresses", String.class).contains(Base64.getEncoder().encodeToString("10.0.0.7".getBytes())));
        assertNotNull(stored.get("dateJoined"));

        List<String> list = line(player, "/list");
        assertTrue(list.stream().anyMatch(line -> line.contains("Logan")), list.toString());

        console("quit Logan");
        assertNull(Bukkit.getPlayerExact("Logan"));
        assertNull(Falcon.getInstance().getProfileHandler().getByUUID(player.getUniqueId()));
    }

    @Test
    void rejoinBeforeTheQuitIsSavedKeepsTheNewProfile() {
        join("Lena");
        // holds every thread of the async pool, so that the quit's save waits until Lena is back
        CountDownLatch release = new CountDownLatch(1);
        // Sixteen blocked tasks; if the async pool had more threads the save could run early and
        // the race would not happen.
        for (int i = 0; i < 16; i++) {
            Bukkit.getScheduler().runTaskAsynchronously(Falcon.getInstance(), () -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        Main.input("quit Lena");
        Main.input("join Lena");
        // Release only after both the quit and the rejoin are queued, then wait for the saves to
        // finish.
        release.countDown();
        awaitIdle();
        // The delayed save of the old session must not have removed the profile of the new one.
        assertNotNull(Falcon.getInstance().getProfileHandler().getByPlayer(Bukkit.getPlayerExact("Lena")));
    }
}

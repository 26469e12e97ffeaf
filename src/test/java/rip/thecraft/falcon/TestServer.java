package rip.thecraft.falcon;

import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import rip.thecraft.falcon.profile.Profile;

// The stand-in server, started once per test run as the launcher starts it, with an in-memory MongoDB
// replacement and the paste stand-in on free ports. Every input waits until the server is idle.
public final class TestServer {
    public static final Server SERVER;

    static {
        try {
            File folder = Files.createTempDirectory("falcon").toFile();
            MongoServer mongo = new MongoServer(new MemoryBackend());
            InetSocketAddress db = mongo.bind();
            // Port 0 lets the system pick a free port.
            HttpServer paste = Main.paste("127.0.0.1", 0);
            YamlConfiguration config = Main.resource("config.yml");
            config.set("mongo.host", "127.0.0.1:" + db.getPort());
            config.set("paste-url", "http://127.0.0.1:" + paste.getAddress().getPort());
            // IP lookups are sent to the local HTTP server as well, so no test reaches an outside
            // service.
            config.set("ipinfo-url", config.getString("paste-url"));
            config.save(new File(folder, "plugins/Falcon/config.yml"));
            SERVER = Main.start(folder);
            // Startup tasks must finish before any test input is sent.
            awaitIdle();
        } catch (Exception e) {
            // A failure here fails class initialisation, so every test using this server reports
            // it.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() {
    }

    // A console input of the launcher ("join NAME", "click NAME 3", "ban Steve x", ...); gives what the console was sent.
    public static List<String> console(String line) {
        List<String> console = SERVER.getConsoleSender().getReceived();
        int before = console.size();
        Main.input(line);
        awaitIdle();
        // The received list keeps growing, so only this call's new entries are copied out.
        return new ArrayList<>(console.subList(before, console.size()));
    }

    // Logs a player in (from 127.0.0.1 by default); null if refused (see SERVER.getRefusals()).
    public static Player join(String name) {
        return join(name, "127.0.0.1");
    }

    public static Player join(String name, String address) {
        console("join " + name + " " + address);
        return Bukkit.getPlayerExact(name);
    }

    // An op whose profile has 2FA enabled for this address (STANDIN section 5), so that it is not locked.
    public static Player staff(String name) {
        Profile profile = new Profile(org.bukkit.Server.uuid(name), name);
        profile.setTotpEnabled(true);
        profile.setTotpSecret(new GoogleAuthenticator().createCredentials().getKey());
        // The address is stored Base64-encoded and must match the join address, or the staff
        // member is locked until /auth.
        profile.setLastTotpAddress(Base64.getEncoder().encodeToString("127.0.0.1".getBytes()));
        // Saved before op and join so that the login loads this profile with 2FA already enabled.
        Falcon.getInstance().getProfileHandler().saveProfile(profile);
        console("op " + name);
        return join(name);
    }

    // The player types a line (a "/" line is a command); gives what it was shown meanwhile.
    public static List<String> line(Player player, String text) {
        int before = player.getReceived().size();
        console("@" + player.getName() + " " + text);
        List<String> all = messages(player);
        // Taken from a copy, so later messages cannot change the returned list.
        return all.subList(before, all.size());
    }

    public static List<String> messages(Player player) {
        return new ArrayList<>(player.getReceived());
    }

    public static void awaitIdle() {
        SERVER.getScheduler().awaitIdle();
    }
}

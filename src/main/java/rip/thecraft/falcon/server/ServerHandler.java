/*
 * Reads this server's settings from the plugin config once, at construction. These are the server
 * name, which TotpMapCreator uses as the authenticator issuer, and a map from rank key to reclaim
 * strings.
 */
package rip.thecraft.falcon.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.configuration.ConfigurationSection;

import rip.thecraft.falcon.Falcon;

@Getter
public class ServerHandler {

    private final Server server;
    private final Map<String, List<String>> reclaimData = new HashMap<>();

    public ServerHandler(Falcon plugin) {
        this.server = new Server(plugin.getConfig().getString("server-name"));

        ConfigurationSection ranks = plugin.getConfig().getConfigurationSection("reclaim.ranks");
        if (ranks != null) {
            // Each key directly under reclaim.ranks maps to its string list. With no such section,
            // reclaimData stays empty.
            ranks.getKeys(false).forEach(rank -> this.reclaimData.put(rank, ranks.getStringList(rank)));
        }
    }

    public void onDisable() {
        // Nothing is held open for this server.
    }

    @Getter
    @AllArgsConstructor
    public static class Server {
        private final String serverName;
    }
}

// Stand-in for the CraftBukkit 1.8 launcher: in run/ it starts the MongoDB replacement (mongo-java-server,
// H2 file run/mongo.db) on config.yml's mongo.host and the paste stand-in on its paste-url, enables Spartan
// and then the plugin of plugin.yml, and reads console lines until "stop" (see README).
package org.bukkit.craftbukkit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import org.bukkit.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.map.MapView;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		File folder = new File("run");
		YamlConfiguration plugin = resource("plugin.yml");
		File configFile = new File(folder, "plugins/" + plugin.getString("name") + "/config.yml");
		YamlConfiguration config = configFile.exists() ? YamlConfiguration.loadConfiguration(configFile) : resource("config.yml");
		String[] host = config.getString("mongo.host").split(":");
		folder.mkdirs();
		MongoServer mongo = new MongoServer(new H2Backend(new File(folder, "mongo.db").getPath()));
		mongo.bind(host[0], Integer.parseInt(host[1]));
		URI pasteUrl = URI.create(config.getString("paste-url"));
		HttpServer paste = paste(pasteUrl.getHost(), pasteUrl.getPort());
		Server.log("MongoDB replacement on " + config.getString("mongo.host") + ", paste service on " + pasteUrl);
		Server server = start(folder);
		Server.log("Done: type \"stop\" to stop");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
			if (!line.isBlank()) input(line.trim());
		}
		sync(server::shutdown);
		paste.stop(0);
		mongo.shutdown();
		Server.log("Stopped");
		System.exit(0);
	}

	public static YamlConfiguration resource(String name) {
		return YamlConfiguration.loadConfiguration(new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8));
	}

	// The paste service stand-in: POST /documents stores the body and answers {"key": "..."}; GET /raw/KEY gives it back.
	public static HttpServer paste(String host, int port) throws IOException {
		Map<String, byte[]> documents = new ConcurrentHashMap<>();
		HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/documents", exchange -> {
			String key = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			if (exchange.getRequestMethod().equals("POST")) documents.put(key, exchange.getRequestBody().readAllBytes());
			reply(exchange, exchange.getRequestMethod().equals("POST") ? 200 : 405, ("{\"key\": \"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
		});
		http.createContext("/raw/", exchange -> {
			byte[] document = documents.get(exchange.getRequestURI().getPath().substring("/raw/".length()));
			reply(exchange, document == null ? 404 : 200, document == null ? "Document not found.".getBytes(StandardCharsets.UTF_8) : document);
		});
		http.start();
		return http;
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// Starts the server in the folder and enables Spartan, then the plugin of plugin.yml.
	public static Server start(File folder) {
		Server server = new Server(folder);
		Bukkit.setServer(server);
		YamlConfiguration plugin = resource("plugin.yml");
		sync(() -> {
			try {
				// Plugins are built from the classpath by class name in this fixed order, not
				// loaded from the jars in the plugins folder as CraftBukkit does.
				server.loadPlugin("rip.thecraft.spartan.Spartan", "Spartan");
				server.loadPlugin(plugin.getString("main"), plugin.getString("name"));
			} catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
		});
		return server;
	}

	// Runs on the main thread and waits for it.
	public static void sync(Runnable task) {
		try {
			Bukkit.getScheduler().callSyncMethod(null, () -> {
				task.run();
				return null;
			}).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
	}

	private static Player player(String name) {
		Player player = Bukkit.getPlayerExact(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	// One console line (the table of the README); anything else is a console command.
	public static void input(String line) {
		String[] args = line.split(" ");
		try {
			switch (args[0]) {
				case "join" -> Bukkit.getServer().join(args[1], args.length > 2 ? args[2] : "127.0.0.1", args.length > 3 ? Integer.parseInt(args[3]) : 0);
				case "quit" -> sync(() -> Bukkit.getServer().quit(player(args[1]), null));
				case "op" -> {
					Bukkit.getServer().setOp(Server.uuid(args[1]), true);
					Server.log("Made " + args[1] + " a server operator");
				}
				case "tab" -> sync(() -> {
					String text = line.split(" ", 3).length > 2 ? line.split(" ", 3)[2] : "";
					Server.log("completions for " + args[1] + ": " + Bukkit.getServer().getCommandMap().tabComplete(player(args[1]), text.replaceFirst("^/", "")));
				});
				case "click" -> sync(() -> click(player(args[1]), Integer.parseInt(args[2]), args.length > 3 ? ClickType.valueOf(args[3].toUpperCase()) : ClickType.LEFT));
				case "close" -> sync(() -> player(args[1]).closeInventory());
				case "hold" -> sync(() -> player(args[1]).getInventory().setHeldItemSlot(Integer.parseInt(args[2])));
				case "use" -> sync(() -> {
					Player player = player(args[1]);
					Bukkit.getPluginManager().callEvent(args.length > 2 ? new PlayerInteractEntityEvent(player, player(args[2]))
							: new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand()));
				});
				case "move" -> sync(() -> move(player(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4])));
				case "die" -> sync(() -> die(player(args[1])));
				case "spawn" -> sync(() -> {
					World world = Bukkit.getWorlds().get(0);
					Location at = new Location(world, Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
					Server.log("Spawned " + world.spawnEntity(at, EntityType.valueOf(args[1].toUpperCase())).getType() + " at " + at);
				});
				case "inv" -> sync(() -> {
					Player player = player(args[1]);
					ItemStack[] items = new ItemStack[40];
					System.arraycopy(player.getInventory().getContents(), 0, items, 0, 36);
					System.arraycopy(player.getInventory().getArmorContents(), 0, items, 36, 4);
					Server.describe(player.getName() + " (held slot " + player.getInventory().getHeldItemSlot() + ", armour 36-39)", items).forEach(Server::log);
				});
				case "map" -> sync(() -> map(player(args[1]), Bukkit.getServer().getWorldContainer().toPath().resolve(args[2]).toFile()));
				default -> {
					if (line.startsWith("@")) {
						String[] chat = line.split(" ", 2);
						sync(() -> player(chat[0].substring(1)).chat(chat.length > 1 ? chat[1] : ""));
					} else {
						sync(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.replaceFirst("^/", "")));
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Server.log("Missing arguments: " + line);
		} catch (Exception e) { Server.log("Could not do \"" + line + "\": " + (e instanceof IllegalArgumentException ? e.getMessage() : e)); }
	}

	// A click fires InventoryClickEvent; if nothing cancels it the stack moves to the other inventory of the view.
	private static void click(Player player, int rawSlot, ClickType type) {
		InventoryView view = player.getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
		Bukkit.getPluginManager().callEvent(event);
		ItemStack item = event.getCurrentItem();
		if (event.isCancelled() || item == null) return;
		Inventory clicked = event.getClickedInventory(), other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
		// Every click type moves the stack as a shift-click does; on a server a plain left or
		// right click puts the stack on the cursor instead.
		clicked.setItem(event.getSlot(), other.addItem(item).get(0));
		Server.log(player.getName() + " moved " + item + " out of \"" + clicked.getTitle() + "\"");
	}

	private static void move(Player player, double x, double y, double z) {
		Location from = player.getLocation();
		PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch()));
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) player.setLocation(event.getTo());
		Server.log(player.getName() + " is at " + player.getLocation());
	}

	// Dies: PlayerDeathEvent (its message to everyone), loses the inventory, respawns at the world spawn.
	private static void die(Player player) {
		PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
		Bukkit.getPluginManager().callEvent(event);
		if (event.getDeathMessage() != null) Bukkit.broadcastMessage(event.getDeathMessage());
		player.closeInventory();
		// The inventory is cleared without dropping items, and respawning fires no
		// PlayerRespawnEvent, unlike a server, where the drops land in the world and respawning
		// fires that event.
		player.getInventory().clear();
		player.getInventory().setArmorContents(null);
		player.setHealth(player.getMaxHealth());
		player.setLocation(player.getWorld().getSpawnLocation());
		Server.log(player.getName() + " respawned at " + player.getLocation());
	}

	// Runs the renderers of the held map for the player and writes the canvas as a PNG.
	private static void map(Player player, File file) {
		ItemStack item = player.getItemInHand();
		MapView map = item.getType() == Material.MAP ? Bukkit.getMap(item.getDurability()) : null;
		if (map == null) throw new IllegalArgumentException(player.getName() + " holds no map");
		try {
			ImageIO.write(map.render(player).toImage(), "png", file);
		} catch (IOException e) { throw new IllegalStateException(e); }
		Server.log("Wrote map #" + map.getId() + " held by " + player.getName() + " to " + file);
	}
}

// Stand-in for the Bukkit 1.8 server API (the CraftServer behind Bukkit): online players, the one flat
// world "world", plugins, scheduler, command map, console; joining and leaving.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import lombok.AccessLevel;
import lombok.Getter;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.map.MapView;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

@Getter
public class Server {
	private final File worldContainer;
	@Getter(AccessLevel.NONE)
	private final Map<UUID, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
	@Getter(AccessLevel.NONE)
	private final Map<UUID, String> names = new ConcurrentHashMap<>();
	@Getter(AccessLevel.NONE)
	private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
	@Getter(AccessLevel.NONE)
	private final List<MapView> maps = new CopyOnWriteArrayList<>();
	@Getter(AccessLevel.NONE)
	private final World world = new CraftWorld("world");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandMap commandMap = new CommandMap();
	private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
	private final int maxPlayers = 100;
	// Stand-in: the last refusal message of each name whose login was refused.
	private final Map<String, String> refusals = new ConcurrentHashMap<>();

	public Server(File worldContainer) {
		this.worldContainer = worldContainer;
		YamlConfiguration userCache = YamlConfiguration.loadConfiguration(new File(worldContainer, "usercache.yml"));
		userCache.getKeys(false).forEach(id -> names.put(UUID.fromString(id), userCache.getString(id)));
	}

	public static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	// Stand-in: server log lines.
	public static void log(String line) { System.out.println("[Server] " + line); }

	// Stand-in: shows a line to a player or the console: printed "[Name] text" and kept.
	public static void print(String name, String text, List<String> into) {
		text = ChatColor.stripColor(text);
		into.add(text);
		System.out.println(("[" + name + "] " + text).replace("\n", "\n[" + name + "] "));
	}

	// Stand-in: the lines that show an inventory: its title and size, then "slot: TYPE:data xAmount meta".
	public static List<String> describe(String title, ItemStack[] items) {
		List<String> lines = new ArrayList<>(List.of("inventory \"" + title + "\" (" + items.length + " slots)"));
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) lines.add(" " + slot + ": " + items[slot]);
		}
		return lines;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) { return new ArrayList<>(players.values()); }
	}

	public Player getPlayer(UUID id) { return players.get(id); }

	public Player getPlayerExact(String name) {
		for (Player player : getOnlinePlayers()) {
			if (player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}

	// The exact name, else the shortest name starting with it.
	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		if (found != null) return found;
		for (Player player : getOnlinePlayers()) {
			boolean shorter = found == null || player.getName().length() < found.getName().length();
			if (shorter && player.getName().toLowerCase().startsWith(name.toLowerCase())) found = player;
		}
		return found;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player player = getPlayer(id);
		return player != null ? player : new Offline(id, names.get(id));
	}

	private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
		@Override
		public boolean isOnline() { return false; }
		@Override
		public Player getPlayer() { return null; }
	}

	public boolean isOp(UUID id) { return ops.contains(id); }
	public void setOp(UUID id, boolean op) { if (op) ops.add(id); else ops.remove(id); }
	public List<World> getWorlds() { return List.of(world); }
	public World getWorld(String name) { return world.getName().equalsIgnoreCase(name) ? world : null; }
	public boolean isPrimaryThread() { return scheduler.isPrimaryThread(); }

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (commandMap.dispatch(sender, commandLine)) return true;
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public int broadcastMessage(String message) {
		Collection<? extends Player> online = getOnlinePlayers();
		online.forEach(player -> player.sendMessage(message));
		consoleSender.sendMessage(message);
		return online.size();
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size % 9 != 0 || size <= 0 || size > 54) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		return new Inventory(owner, size, title);
	}

	public synchronized MapView createMap(World world) {
		MapView map = new MapView((short) maps.size());
		maps.add(map);
		return map;
	}

	public MapView getMap(short id) { return id >= 0 && id < maps.size() ? maps.get(id) : null; }

	// Stand-in: loads the plugin class, gives it its data folder plugins/<name>, enables it.
	public void loadPlugin(String mainClass, String name) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(worldContainer, "plugins/" + name));
		pluginManager.enablePlugin(plugin);
	}

	// Stand-in: a player logs in: AsyncPlayerPreLoginEvent on the calling thread (not the main one),
	// then, if allowed, PlayerJoinEvent on the main thread. Gives the player, or null if refused.
	public Player join(String name, String address, int ping) throws Exception {
		if (getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
		AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(name, InetAddress.getByName(address), uuid(name));
		pluginManager.callEvent(login);
		if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			refusals.put(name, ChatColor.stripColor(login.getKickMessage()));
			log(name + " could not log in: " + refusals.get(name));
			return null;
		}
		CraftPlayer player = new CraftPlayer(name, new InetSocketAddress(login.getAddress(), 0), ping);
		return scheduler.callSyncMethod(null, () -> {
			players.put(player.getUniqueId(), player);
			names.put(player.getUniqueId(), name);
			saveUserCache();
			log(name + " logged in from " + address);
			PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
			return player;
		}).get();
	}

	// Stand-in: the name of every player that has logged in, kept in usercache.yml of the server folder.
	private void saveUserCache() throws IOException {
		YamlConfiguration userCache = new YamlConfiguration();
		names.forEach((id, name) -> userCache.set(id.toString(), name));
		userCache.save(new File(worldContainer, "usercache.yml"));
	}

	// Stand-in: a player leaves (kicked with a message, or quitting with none), on the main thread.
	public void quit(Player player, String kickMessage) {
		if (!isPrimaryThread()) {
			scheduler.runTask(null, () -> quit(player, kickMessage));
			return;
		}
		if (players.get(player.getUniqueId()) != player) return;
		if (kickMessage == null) log(player.getName() + " left"); else player.receive("kicked: " + kickMessage);
		player.closeInventory();
		PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
		pluginManager.callEvent(event);
		players.remove(player.getUniqueId());
		if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
	}

	// Stand-in: disables the plugins, last enabled first.
	public void shutdown() {
		List<Plugin> plugins = new ArrayList<>(List.of(pluginManager.getPlugins()));
		Collections.reverse(plugins);
		plugins.forEach(pluginManager::disablePlugin);
	}
}

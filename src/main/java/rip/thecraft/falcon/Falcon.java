/*
 * Runs the plugin's life cycle. On enable it stores the static instance, writes the default
 * config, and opens the MongoDB connection from config. It then builds the handlers, registers the
 * event listeners, the parameter adapters and the command objects with MCommandHandler, and
 * finally marks itself loaded. On disable it lets the server, rank and profile handlers shut down
 * before closing the Mongo client. getDisplayName gives the coloured sender name that the chat
 * commands put into their server-wide announcements.
 */
package rip.thecraft.falcon;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoDatabase;

import java.util.Arrays;

import lombok.Getter;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import rip.thecraft.falcon.chat.ChatHandler;
import rip.thecraft.falcon.command.adapters.EnchantmentTypeAdapter;
import rip.thecraft.falcon.command.adapters.EntityTypeAdapter;
import rip.thecraft.falcon.command.adapters.GameModeTypeAdapter;
import rip.thecraft.falcon.command.adapters.ItemTypeAdapter;
import rip.thecraft.falcon.command.chat.BroadcastCommand;
import rip.thecraft.falcon.command.chat.ClearChatCommand;
import rip.thecraft.falcon.command.chat.MessagingCommands;
import rip.thecraft.falcon.command.chat.MuteChatCommand;
import rip.thecraft.falcon.command.chat.SlowChatCommand;
import rip.thecraft.falcon.command.debug.WorldInfoCommand;
import rip.thecraft.falcon.command.other.CraftCommand;
import rip.thecraft.falcon.command.other.EnchantCommand;
import rip.thecraft.falcon.command.other.EnderchestCommand;
import rip.thecraft.falcon.command.other.HideStaffCommand;
import rip.thecraft.falcon.command.other.HologramCommands;
import rip.thecraft.falcon.command.other.ListCommand;
import rip.thecraft.falcon.command.other.MoreCommand;
import rip.thecraft.falcon.command.other.SkullCommand;
import rip.thecraft.falcon.command.other.TimeCommand;
import rip.thecraft.falcon.command.player.ClearCommand;
import rip.thecraft.falcon.command.player.FeedCommand;
import rip.thecraft.falcon.command.player.FlyCommand;
import rip.thecraft.falcon.command.player.GamemodeCommands;
import rip.thecraft.falcon.command.player.GiveCommand;
import rip.thecraft.falcon.command.player.HealCommand;
import rip.thecraft.falcon.command.player.PingCommand;
import rip.thecraft.falcon.command.player.ReclaimCommand;
import rip.thecraft.falcon.command.player.RenameCommand;
import rip.thecraft.falcon.command.player.SpeedCommand;
import rip.thecraft.falcon.command.punishment.AltsCommand;
import rip.thecraft.falcon.command.punishment.BanCommand;
import rip.thecraft.falcon.command.punishment.BlacklistCommand;
import rip.thecraft.falcon.command.punishment.KickCommand;
import rip.thecraft.falcon.command.punishment.MuteCommand;
import rip.thecraft.falcon.command.punishment.TempBanCommand;
import rip.thecraft.falcon.command.punishment.TempMuteCommand;
import rip.thecraft.falcon.command.punishment.UnbanCommand;
import rip.thecraft.falcon.command.punishment.UnblacklistCommand;
import rip.thecraft.falcon.command.punishment.UnmuteCommand;
import rip.thecraft.falcon.command.staff.AlertsCommand;
import rip.thecraft.falcon.command.staff.CheckCommand;
import rip.thecraft.falcon.command.staff.FreezeCommand;
import rip.thecraft.falcon.command.staff.InvseeCommand;
import rip.thecraft.falcon.command.staff.KillAllCommand;
import rip.thecraft.falcon.command.staff.ReportCommand;
import rip.thecraft.falcon.command.staff.RequestCommand;
import rip.thecraft.falcon.command.staff.SeenCommand;
import rip.thecraft.falcon.command.staff.Setup2faCommand;
import rip.thecraft.falcon.command.staff.StaffChatCommand;
import rip.thecraft.falcon.command.staff.StaffModeCommand;
import rip.thecraft.falcon.command.staff.TeleportationCommands;
import rip.thecraft.falcon.hologram.HologramManager;
import rip.thecraft.falcon.hologram.hologram.HologramListener;
import rip.thecraft.falcon.listener.FreezeListener;
import rip.thecraft.falcon.listener.InventoryListener;
import rip.thecraft.falcon.listener.ServerListener;
import rip.thecraft.falcon.listener.StaffListener;
import rip.thecraft.falcon.profile.ProfileHandler;
import rip.thecraft.falcon.rank.RankHandler;
import rip.thecraft.falcon.server.ServerHandler;
import rip.thecraft.spartan.command.MCommandHandler;

public class Falcon extends JavaPlugin {

    /**
     * Assigned at the start of onEnable and null before that; commands such as MessagingCommands
     * reach the profile handler through Falcon.getInstance().
     */
    @Getter
    private static Falcon instance;

    /**
     * Kept private because only this class opens it in loadDatabase and closes it in onDisable.
     */
    private MongoClient mongoClient;
    /**
     * The database named by mongo.database, taken from the client opened in loadDatabase.
     */
    @Getter
    private MongoDatabase mongoDatabase;

    @Getter
    private ServerHandler serverHandler;
    @Getter
    private RankHandler rankHandler;
    @Getter
    private ProfileHandler profileHandler;
    @Getter
    private ChatHandler chatHandler;
    @Getter
    private HologramManager hologramManager;

    /**
     * Becomes true only after every listener and command has been registered; if any earlier step
     * in onEnable throws, it stays false.
     */
    @Getter
    private boolean loaded = false;

    @Override
    public void onEnable() {
        // Set first, so any code run by the constructors below can already reach
        // Falcon.getInstance().
        instance = this;

        // Save default configuration.
        this.saveDefaultConfig();
        // With copyDefaults enabled, defaults bundled with the plugin are merged into the loaded
        // configuration, so keys missing from the user's file still resolve.
        this.getConfig().options().copyDefaults(true);

        // Load database.
        this.loadDatabase();

        // Load all plugin managers.
        this.serverHandler = new ServerHandler(this);
        // loadDatabase has already run, so mongoDatabase is set before any handler is constructed
        // with this plugin.
        this.rankHandler = new RankHandler(this);
        this.profileHandler = new ProfileHandler(this);
        // Built before the commands are registered, because MessagingCommands receives this
        // ChatHandler directly and MuteChatCommand and SlowChatCommand read it through the plugin.
        this.chatHandler = new ChatHandler(this);
        this.hologramManager = new HologramManager();

        // Register listeners.
        Arrays.asList(
                new InventoryListener(),
                new ServerListener(),
                new StaffListener(this),
                new HologramListener(),
                new FreezeListener()
        ).forEach(listener -> this.getServer().getPluginManager().registerEvents(listener, this));

        // Register commands.
        // Parameter types
        MCommandHandler.registerParameterType(Enchantment.class, new EnchantmentTypeAdapter());
        // The adapters are registered before the commands that take Enchantment, EntityType,
        // GameMode or ItemStack parameters.
        MCommandHandler.registerParameterType(EntityType.class, new EntityTypeAdapter());
        MCommandHandler.registerParameterType(GameMode.class, new GameModeTypeAdapter());
        MCommandHandler.registerParameterType(ItemStack.class, new ItemTypeAdapter());

        // Commands
        Arrays.asList(
                new BroadcastCommand(),
                new ClearChatCommand(this),
                new MessagingCommands(this.chatHandler),
                new MuteChatCommand(this),
                new SlowChatCommand(this),
                new WorldInfoCommand(),
                new CraftCommand(),
                new EnchantCommand(),
                new EnderchestCommand(),
                new HologramCommands(),
                new ListCommand(this),
                new MoreCommand(),
                new SkullCommand(),
                new TimeCommand(),
                new HideStaffCommand(),
                new ClearCommand(),
                new FeedCommand(),
                new FlyCommand(),
                new GamemodeCommands(),
                new GiveCommand(),
                new HealCommand(),
                new PingCommand(),
                new ReclaimCommand(this),
                new SpeedCommand(),

                new RenameCommand(),
                new AltsCommand(),
                new BanCommand(),
                new BlacklistCommand(),
                new KickCommand(),
                new MuteCommand(),
                new TempBanCommand(),
                new TempMuteCommand(),
                new UnbanCommand(),
                new UnblacklistCommand(),
                new UnmuteCommand(),

                new Setup2faCommand(),
                new InvseeCommand(),
                new ReportCommand(),
                new RequestCommand(),
                new SeenCommand(),
                new StaffChatCommand(),
                new TeleportationCommands(),
                new StaffModeCommand(),
                new CheckCommand(),
                new KillAllCommand(),
                new AlertsCommand(),
                new FreezeCommand()
        ).forEach(MCommandHandler::registerCommand);

        // Reached only after all registration above has finished without an exception.
        this.loaded = true;
    }

    @Override
    public void onDisable() {
        // The handlers are shut down before the client is closed, so the connection is still open
        // while their onDisable methods run.
        this.serverHandler.onDisable();
        this.rankHandler.onDisable();
        this.profileHandler.onDisable();
        this.mongoClient.close();
    }

    /**
     * Requires mongo.host in "host:port" form. For example, "localhost:27017" gives hostname
     * "localhost" and port 27017. An empty mongo.password opens a client without authentication;
     * otherwise a credential for mongo.username is checked against the "admin" database with
     * default client options.
     */
    private void loadDatabase() {
        FileConfiguration config = this.getConfig();
        String database = config.getString("mongo.database");
        // The value must contain a colon followed by a number; otherwise host[1] or parseInt fails
        // and the plugin does not finish enabling.
        String[] host = config.getString("mongo.host").split(":");
        String hostname = host[0];
        int port = Integer.parseInt(host[1]);

        String password =config.getString("mongo.password");
        String username =config.getString("mongo.username");
        // Only an empty password selects the plain client; the username is ignored in that case.
        if (password.isEmpty()) {
            this.mongoClient = new MongoClient(hostname, port);
        } else {
            this.mongoClient = new MongoClient(
                    new ServerAddress(hostname, port),
                    MongoCredential.createCredential(username, "admin", password.toCharArray()),
                    MongoClientOptions.builder().build());
        }
        // The database name is used as given; the driver opens it lazily by name.
        this.mongoDatabase = this.mongoClient.getDatabase(database);
    }

    /**
     * Returns the player's display name for players. For console or any other non-player sender,
     * it returns a bold dark-red "Console". The leading white colour means a display name without
     * its own colour codes shows in white.
     */
    public static String getDisplayName(CommandSender sender) {
        return ChatColor.WHITE + (sender instanceof Player ? ((Player) sender).getDisplayName() : ChatColor.DARK_RED.toString() + ChatColor.BOLD + "Console");
    }
}

/*
 * Chat commands for managing ranks through RankHandler: creating, deleting, listing and editing
 * ranks, their permission nodes and parent ranks, plus exporting every rank as JSON, importing
 * ranks from a URL and broadcasting a sync packet. Each handler gets a Rank or value already
 * parsed by the Spartan command framework. Edits are made on that Rank and followed by a call to
 * save(). Export and import are symmetric: upload writes a document keyed by rank id holding each
 * rank's serialize() output, and parse reads the same shape back through deserialize().
 */
package rip.thecraft.falcon.rank.command;

import com.google.common.base.Strings;
import com.google.gson.JsonParser;
import com.mongodb.util.JSON;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang.StringUtils;
import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.ServerOperator;

import rip.thecraft.falcon.rank.Rank;
import rip.thecraft.falcon.rank.RankHandler;
import rip.thecraft.falcon.rank.packet.RankSyncPacket;
import rip.thecraft.falcon.util.PasteUtil;
import rip.thecraft.spartan.Spartan;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

/**
 * Lombok generates a constructor taking the final rankHandler, so the handler must be supplied
 * when the command class is created.
 */
@RequiredArgsConstructor
public class RankCommands {

    /**
     * A gray, struck-through run of 45 dashes, drawn as a horizontal rule above and below the
     * multi-line outputs.
     */
    private static final String LINE_SEPARATOR = ChatColor.GRAY.toString() + ChatColor.STRIKETHROUGH + Strings.repeat("-", 45);

    /**
     * Every command reads ranks from this handler and adds new or imported ranks to it.
     */
    private final RankHandler rankHandler;

    /**
     * Registered under both "rank" and "rank help", so the bare command shows this list.
     */
    @Command(names = {"rank", "rank help"}, permission = "falcon.rank.help")
    public void help(CommandSender sender) {
        sender.sendMessage(LINE_SEPARATOR);
        sender.sendMessage(ChatColor.DARK_PURPLE + "Ranks commands:");
        sender.sendMessage(ChatColor.WHITE + "/rank create <name>" + ChatColor.GRAY + " (Create a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank delete <name>" + ChatColor.GRAY + " (Delete a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank info <rank>" + ChatColor.GRAY + " (Info on a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank inheritance <add|remove> <rank> <parentRank>" + ChatColor.GRAY + " (Add a child to a parent rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank list" + ChatColor.GRAY + " (List all ranks in hierarchy order)");
        sender.sendMessage(ChatColor.WHITE + "/rank permission <add|remove> <rank> <node>" + ChatColor.GRAY + " (Add a permission node to a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank setcolor <rank> <color>" + ChatColor.GRAY + " (Sets the color of a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank setprefix <rank> <prefix>" + ChatColor.GRAY + " (Sets the prefix of a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank setscope <rank> [server]" + ChatColor.GRAY + " (Sets the server scope of a rank)");
        sender.sendMessage(ChatColor.WHITE + "/rank setweight <rank> <weight>" + ChatColor.GRAY + " (Sets the weight of a rank)");
        sender.sendMessage(LINE_SEPARATOR);
    }

    /**
     * A bare "rank inheritance" or "rank inherit" lands here and only prints usage; the add and
     * remove forms are registered as their own longer command names below.
     */
    @Command(names = {"rank inheritance", "rank inherit"}, permission = "falcon.rank.help")
    public void inheritanceHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Usage: /rank inheritance <add|remove> <rank> <parentRank>");
    }

    /**
     * Same pattern as inheritanceHelp: the bare "permission" or "perm" form prints usage, and the
     * add and remove forms are separate commands.
     */
    @Command(names = {"rank permission", "rank perm"}, permission = "falcon.rank.help")
    public void permissionHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Usage: /rank permission <add|remove> <rank> <node>");
    }


    @Command(names = "rank list", permission = "falcon.rank.list")
    public void list(CommandSender sender) {
        sender.sendMessage(LINE_SEPARATOR);

        sender.sendMessage(ChatColor.DARK_PURPLE + "Ranks (" + rankHandler.getRanks().size() + "):");
        final List<Rank> ranks = rankHandler.getRanks();
        // Sorts the list returned by getRanks() in place, using Rank's own compareTo.
        ranks.sort(Rank::compareTo);

        for (Rank rank : ranks) {
            sender.sendMessage(ChatColor.GRAY + " - " + rank.getColouredName() + ChatColor.GRAY + " (Weight: " +
                    ChatColor.WHITE + rank.getDisplayOrder() + ChatColor.GRAY + ") (Scope: " + ChatColor.WHITE +
                    rank.getScope() + ChatColor.GRAY + ")");
        }

        sender.sendMessage(LINE_SEPARATOR);
    }

    @Command(names = "rank create", permission = "falcon.rank.create")
    public void create(CommandSender sender, String name) {
        // The lookup uses the name exactly as typed, before the lowercasing and dash replacement
        // applied to the id below.
        if (rankHandler.getByName(name) != null) {
            sender.sendMessage(ChatColor.RED + "Rank " + name + " already exists.");
            return;
        }

        // The id is lowercased with spaces turned into dashes, while the display name turns dashes
        // back into spaces. For example, "Senior-Mod" gives id "senior-mod" and display name
        // "Senior Mod".
        final Rank rank = new Rank(name.toLowerCase().replace(" ", "-"));
        rank.setDisplayName(name.replace("-", " "));

        // The rank is registered with the handler first and then saved.
        rankHandler.addRank(rank);
        rank.save();
        sender.sendMessage(ChatColor.GOLD + "Created " + rank.getDisplayName() + ChatColor.GOLD + " rank.");
    }

    @Command(names = {"rank delete", "rank remove"}, permission = "falcon.rank.delete")
    public void delete(CommandSender sender, Rank rank) {
        rankHandler.removeRank(rank);
        sender.sendMessage(ChatColor.GOLD + "Removed " + rank.getDisplayName() + ChatColor.GOLD + " rank.");
    }

    @Command(names = "rank setcolor", permission = "falcon.rank.setcolor")
    public void setColor(CommandSender sender, Rank rank, String color) {
        // The same color string is stored as both the game color and the player list prefix.
        rank.setGameColor(color);
        rank.setPlayerListPrefix(color);
        rank.save();

        // The stored color is shown by translating '&' codes, so "&c" renders the word "this" in
        // red.
        sender.sendMessage(ChatColor.GOLD + "Set color of " + rank.getDisplayName() + ChatColor.GOLD + " rank to " +
                ChatColor.translateAlternateColorCodes('&', rank.getGameColor()) + "this" + ChatColor.GOLD + ".");
    }

    @Command(names = "rank setweight", permission = "falcon.rank.setweight")
    public void setDisplayOrder(CommandSender sender, Rank rank, int weight) {
        rank.setDisplayOrder(weight);
        rank.save();

        sender.sendMessage(ChatColor.GOLD + "Set weight of " + rank.getDisplayName() + ChatColor.GOLD + " rank to " +
                ChatColor.WHITE + weight + ChatColor.GOLD + ".");
    }

    /**
     * The wildcard prefix takes the rest of the arguments, spaces included. With no argument it
     * defaults to "", which the branch below reports as removing the prefix.
     */
    @Command(names = "rank setprefix", permission = "falcon.rank.setprefix")
    public void setPrefix(CommandSender sender, Rank rank,  @Param(name = "prefix", defaultValue = "", wildcard = true)  String prefix) {
        rank.setPrefix(prefix);
        rank.save();

        if(prefix.isEmpty()) {
            sender.sendMessage(ChatColor.GOLD + "Removed prefix of " + rank.getDisplayName() + ChatColor.GOLD + ".");
        }else {
            sender.sendMessage(ChatColor.GOLD + "Set prefix of " + rank.getDisplayName() + ChatColor.GOLD + " to " +
                    ChatColor.WHITE + rank.getPrefix() + ChatColor.GOLD + ".");
        }
    }

    /**
     * If no server is given, the scope is set to the literal "Global".
     */
    @Command(names = "rank setscope", permission = "falcon.rank.setscope")
    public void setScope(CommandSender sender, Rank rank, @Param(name = "server scope", defaultValue = "Global") String serverScope) {
        rank.setScope(serverScope);
        rank.save();

        sender.sendMessage(ChatColor.GOLD + "Set server scope of " + rank.getDisplayName() + ChatColor.GOLD + " to " +
                ChatColor.WHITE + serverScope + ChatColor.GOLD + ".");
    }

    @Command(names = "rank info", permission = "falcon.rank.info")
    public void info(CommandSender sender, Rank rank) {
        sender.sendMessage(LINE_SEPARATOR);

        sender.sendMessage(ChatColor.GOLD + "Rank of " + rank.getColouredName() + ChatColor.GRAY + " (" + rank.getId() + ")");
        // Parents are listed from getInherits(), which holds parent rank ids (inheritance add
        // stores ids there), so ids are shown rather than display names.
        sender.sendMessage(ChatColor.GOLD + " Parents: " + (rank.getInherits().isEmpty() ? ChatColor.RED + "None" : ChatColor.WHITE + StringUtils.join(rank.getInherits(), ", ")));
        sender.sendMessage(ChatColor.GOLD + " Prefix: " + (rank.getPrefix().isEmpty() ? ChatColor.RED + "None" : ChatColor.WHITE + rank.getPrefix()));
        sender.sendMessage(ChatColor.GOLD + " Display order: " + ChatColor.WHITE + rank.getDisplayOrder());
        sender.sendMessage(ChatColor.GOLD + " Server scope: " + ChatColor.WHITE + rank.getScope());
        sender.sendMessage(ChatColor.GOLD + " Permissions: " + (rank.getCompoundedPermissions().isEmpty() ? ChatColor.RED + "None" : ""));

        // Lists every compounded permission. Any node missing from the rank's own permission list
        // is tagged "(inherited)".
        for (String permission : rank.getCompoundedPermissions()) {
            sender.sendMessage(ChatColor.GOLD + " - " + ChatColor.WHITE + permission + (rank.getPermissions().contains(permission) ? "" : ChatColor.GRAY + " (inherited)"));
        }

        sender.sendMessage(LINE_SEPARATOR);
    }

    @Command(names = {"rank permission add", "rank perm add"}, permission = "falcon.rank.permission")
    public void addRankPermission(CommandSender sender, Rank rank, String node) {
        // Only the rank's own list is checked for duplicates. A node it already gets from a parent
        // only triggers the warning below and is still added.
        if (rank.getPermissions().contains(node)) {
            sender.sendMessage(ChatColor.RED + "Rank already has " + node + " permission node.");
            return;
        }

        if (rank.getCompoundedPermissions().contains(node)) {
            sender.sendMessage(ChatColor.RED + "WARNING: Rank already contains permission " + node + " through parent rank.");
        }

        rank.getPermissions().add(node);
        rank.save();
        sender.sendMessage(ChatColor.GOLD + "Added permission node " + ChatColor.WHITE + node + ChatColor.GOLD + " to " + rank.getDisplayName() + ChatColor.GOLD + ".");
    }

    @Command(names = {"rank permission remove", "rank perm remove"}, permission = "falcon.rank.permission.delete")
    public void removeRankPermission(CommandSender sender, Rank rank, String node) {
        // The order of these checks matters. A node that is not owned but is present through a
        // parent gets the parent-specific message. A node found in neither list gets the generic
        // "doesn't own" message.
        if (!rank.getPermissions().contains(node) && rank.getCompoundedPermissions().contains(node)) {
            sender.sendMessage(ChatColor.RED + "Permission " + node + " node cannot be removed as its from parent rank.");
            return;
        }

        if (!rank.getPermissions().contains(node)) {
            sender.sendMessage(ChatColor.RED + "Rank doesn't own " + node + " node.");
            return;
        }

        rank.getPermissions().remove(node);
        rank.save();
        sender.sendMessage(ChatColor.GOLD + "Removed permission node " + ChatColor.WHITE + node + ChatColor.GOLD + " from " + rank.getDisplayName() + ChatColor.GOLD + ".");
    }

    @Command(names = {"rank inheritance add", "rank inherit add"}, permission = "falcon.rank.inheritance")
    public void addRankInheritance(CommandSender sender, Rank rank, Rank parentRank) {
        // Refuses a parent that getInheritedRanks() already contains.
        if (rank.getInheritedRanks().contains(parentRank)) {
            sender.sendMessage(ChatColor.RED + "Rank is already inheriting " + parentRank.getDisplayName() + " rank.");
            return;
        }

        // Refuses a link when the proposed parent already lists this rank among its inherited
        // ranks, so two ranks never directly inherit each other.
        if (parentRank.getInheritedRanks().contains(rank)) {
            sender.sendMessage(ChatColor.RED + "Rank cannot inherit " + parentRank.getDisplayName() + " as its their child.");
            return;
        }

        // The link is stored as the parent's id in this rank's inherits list, not as the Rank
        // object.
        rank.getInherits().add(parentRank.getId());
        rank.save();

        sender.sendMessage(ChatColor.GOLD + "Added parent rank " + ChatColor.WHITE + parentRank.getDisplayName() + ChatColor.GOLD + " to " + rank.getDisplayName() + ChatColor.GOLD + ".");
    }

    @Command(names = {"rank inheritance remove", "rank inherit remove"}, permission = "falcon.rank.inheritance")
    public void removeRankInheritance(CommandSender sender, Rank rank, Rank parentRank) {
        // Membership is checked through getInheritedRanks(), but the removal below takes the
        // parent's id out of getInherits().
        if (!rank.getInheritedRanks().contains(parentRank)) {
            sender.sendMessage(ChatColor.RED + "Rank is not inheriting " + parentRank.getDisplayName() + " rank.");
            return;
        }

        // Removal is refused when the parent rank itself has this rank among its inherited ranks.
        if (parentRank.getInheritedRanks().contains(rank)) {
            sender.sendMessage(ChatColor.RED + parentRank.getDisplayName() + " cannot be removed as it's assigned from parent rank.");
            return;
        }

        rank.getInherits().remove(parentRank.getId());
        rank.save();

        sender.sendMessage(ChatColor.GOLD + "Removed parent rank " + ChatColor.WHITE + parentRank.getDisplayName() + ChatColor.GOLD + " from " + rank.getDisplayName() + ChatColor.GOLD + ".");
    }

    /**
     * Collects each rank's serialize() output in one BSON document keyed by rank id. This is the
     * same shape parse reads back.
     */
    @Command(names = "rank upload", permission = "op")
    public void upload(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "Uploading ranks...");
        Document ranks = new Document();

        for (Rank rank : rankHandler.getRanks()) {
            ranks.append(rank.getId(), rank.serialize());
        }

        // The document goes through MongoDB's JSON.serialize, is re-parsed into a Gson tree, and
        // is written out again with Spartan.GSON before being sent back to the sender.
        String friendlyJson = Spartan.GSON.toJson(new JsonParser().parse(JSON.serialize(ranks)));
        sender.sendMessage(friendlyJson);
    }

    /**
     * Builds the same JSON as upload, registered under the same name with the "console"
     * permission, and also sends the text returned by PasteUtil.paste for that JSON.
     */
    @Command(names = "rank upload", permission = "console")
    public void uploadToPaste(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "Uploading ranks...");
        Document ranks = new Document();

        for (Rank rank : rankHandler.getRanks()) {
            ranks.append(rank.getId(), rank.serialize());
        }

        String friendlyJson = Spartan.GSON.toJson(new JsonParser().parse(JSON.serialize(ranks)));
        sender.sendMessage(friendlyJson);
        sender.sendMessage(ChatColor.GREEN + "Uploaded ranks to " + PasteUtil.paste(friendlyJson));
    }

    /**
     * Takes a URL whose body is the JSON export above and applies each entry as a rank. The
     * command is flagged async.
     */
    @Command(names = "rank parse", permission = "console", async = true)
    public void parse(CommandSender sender, String url) {
        sender.sendMessage(ChatColor.GREEN + "Transferring ranks from " + url + "...");
        OkHttpClient client = new OkHttpClient();

        try {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();

            // isSuccessful() accepts any 2xx code, and the added check narrows that to 200 only.
            // For example, a 204 response goes to the failure branch.
            if (response.isSuccessful() && response.code() == 200) {
                Document ranks = Document.parse(response.body().string());
                for (String id : ranks.keySet()) {
                    // An existing rank with the same id is reused and overwritten by deserialize.
                    // Otherwise a new Rank with that id is created. Either way it is then added to
                    // the handler and saved.
                    Rank rank = rankHandler.getById(id) == null ? new Rank(id) : rankHandler.getById(id);
                    rank.deserialize(ranks.get(id, Document.class));
                    rankHandler.addRank(rank);
                    rank.save();
                }

                sender.sendMessage(ChatColor.GREEN + "Rank transfer complete.");
            } else {
                // Only the failure branch closes the body explicitly. The success branch reads it
                // through string().
                response.body().close();
                sender.sendMessage(ChatColor.RED + "Failed to parse json.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "Failed to transfer ranks: " + e.getMessage());
        }
    }

    @Command(names = "rank sync", permission = "op")
    public void sync(CommandSender sender) {
        // Online operators are told before the RankSyncPacket is sent. The success notice goes to
        // them as soon as sendToAll() returns.
        Bukkit.getServer().getOnlinePlayers().stream().filter(ServerOperator::isOp).forEach(player -> player.sendMessage(ChatColor.RED + sender.getName() + " is syncing all ranks..."));
        new RankSyncPacket().sendToAll();
        Bukkit.getServer().getOnlinePlayers().stream().filter(ServerOperator::isOp).forEach(player -> player.sendMessage(ChatColor.GREEN + "Ranks have been synced successfully."));
    }

}

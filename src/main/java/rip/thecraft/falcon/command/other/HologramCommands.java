/*
 * Commands that create, edit, delete and list this server's named holograms through the
 * HologramManager. Each edit looks up the hologram by name with find, changes it in memory and
 * then saves it by name so the stored copy matches. Any text given is passed through CC.translate
 * before it is stored.
 */
package rip.thecraft.falcon.command.other;

import gg.manny.server.util.chatcolor.CC;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.hologram.HologramManager;
import rip.thecraft.falcon.hologram.hologram.Hologram;
import rip.thecraft.spartan.command.Command;

public class HologramCommands {

    @Command(names = "hologram create", permission = "falcon.command.hologram")
    public void create(Player player, String name, String text) {
        HologramManager manager = Falcon.getInstance().getHologramManager();

        // Names are the keys of the manager's map, so an existing name is refused rather than
        // replaced.
        if (manager.getHolograms().containsKey(name)) {
            player.sendMessage(ChatColor.RED + "A hologram named " + name + " already exists.");
            return;
        }

        // The hologram is placed at the player's current location, which is why this command needs
        // a Player rather than any sender.
        manager.create(name, player.getLocation(), CC.translate(text));
        player.sendMessage(ChatColor.GOLD + "Created hologram " + ChatColor.WHITE + name + ChatColor.GOLD + ".");
    }

    @Command(names = "hologram addline", permission = "falcon.command.hologram")
    public void addLine(CommandSender sender, String name, String text) {
        Hologram hologram = this.find(sender, name);

        if (hologram != null) {
            // The reply reads the line count after the add, so it shows the new line's 1-based
            // position.
            hologram.addLines(CC.translate(text));
            // Saving writes the whole current line list and location to the database.
            Falcon.getInstance().getHologramManager().save(name);
            sender.sendMessage(ChatColor.GOLD + "Added line " + ChatColor.WHITE + hologram.getLines().size() + ChatColor.GOLD + " to hologram " + ChatColor.WHITE + name + ChatColor.GOLD + ".");
        }
    }

    @Command(names = "hologram setline", permission = "falcon.command.hologram")
    public void setLine(CommandSender sender, String name, int line, String text) {
        Hologram hologram = this.find(sender, name);

        if (hologram == null) {
            return;
        }

        if (line < 1 || line > hologram.getLines().size()) {
            sender.sendMessage(ChatColor.RED + "Hologram " + name + " has no line " + line + " (lines 1-" + hologram.getLines().size() + ").");
            return;
        }

        hologram.setLine(line - 1, CC.translate(text));
        Falcon.getInstance().getHologramManager().save(name);
        sender.sendMessage(ChatColor.GOLD + "Set line " + ChatColor.WHITE + line + ChatColor.GOLD + " of hologram " + ChatColor.WHITE + name + ChatColor.GOLD + ".");
    }

    @Command(names = "hologram delete", permission = "falcon.command.hologram")
    public void delete(CommandSender sender, String name) {
        if (this.find(sender, name) != null) {
            // find runs first so that delete is only called for a name that exists. delete hides
            // the hologram and removes its stored document.
            Falcon.getInstance().getHologramManager().delete(name);
            sender.sendMessage(ChatColor.GOLD + "Deleted hologram " + ChatColor.WHITE + name + ChatColor.GOLD + ".");
        }
    }

    @Command(names = "hologram list", permission = "falcon.command.hologram")
    public void list(CommandSender sender) {
        Map<String, Hologram> holograms = Falcon.getInstance().getHologramManager().getHolograms();

        sender.sendMessage(ChatColor.GOLD + "Holograms (" + ChatColor.WHITE + holograms.size() + ChatColor.GOLD + "):");
        // Each entry shows the world, the block coordinates and all lines joined by a separator.
        holograms.forEach((name, hologram) -> {
            Location location = hologram.getLocation();

            sender.sendMessage(ChatColor.WHITE + name + ChatColor.GOLD + " at " + ChatColor.WHITE + location.getWorld().getName() + " " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ()
                    + ChatColor.GOLD + ": " + ChatColor.WHITE + String.join(ChatColor.GOLD + " | " + ChatColor.WHITE, hologram.getLines()));
        });
    }

    /**
     * Returns the hologram registered under the name, or null after telling the sender it was not
     * found; every caller stops on null.
     */
    private Hologram find(CommandSender sender, String name) {
        Hologram hologram = Falcon.getInstance().getHologramManager().getHolograms().get(name);

        if (hologram == null) {
            sender.sendMessage(ChatColor.RED + "Hologram " + name + " not found.");
        }

        return hologram;
    }
}

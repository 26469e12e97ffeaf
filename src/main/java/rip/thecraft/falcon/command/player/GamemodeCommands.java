/*
 * Changes a player's game mode in two ways. A general command takes a mode word, letter or number,
 * and three shortcut commands each set one fixed mode. All four confirm the change through
 * friendly. The general command resolves its argument through the static MAP table, and unknown
 * input stops with an error before the target is touched.
 */
package rip.thecraft.falcon.command.player;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.command.Param;

public class GamemodeCommands {

    @Command(names = {"gamemode", "gm"}, permission = "falcon.command.gamemode")
	public void execute(CommandSender sender, String gameMode, @Param(defaultValue = "self") Player target) {
        // Input is lowercased first, so "C", "Creative" and "c" all reach CREATIVE. Input with no
        // entry, such as "3", returns null.
        GameMode mode = MAP.get(gameMode.toLowerCase());
        if (mode == null) {
            sender.sendMessage(ChatColor.RED + "Game mode " + gameMode + " not found.");
            return;
        }

        target.setGameMode(mode);
        // The message reads the mode back from the target rather than printing the local mode
        // value.
        sender.sendMessage(ChatColor.GOLD + "Set gamemode of " + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " to " + ChatColor.WHITE + friendly(target.getGameMode()) + ChatColor.GOLD + ".");
	}

    @Command(names = "gmc", permission = "falcon.command.gamemode")
    public void executeCreative(CommandSender sender, @Param(defaultValue = "self") Player target) {
        target.setGameMode(GameMode.CREATIVE);
        sender.sendMessage(ChatColor.GOLD + "Set gamemode of " + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " to " + ChatColor.WHITE + friendly(target.getGameMode()) + ChatColor.GOLD + ".");
    }

    @Command(names = "gms", permission = "falcon.command.gamemode")
    public void executeSurvival(CommandSender sender, @Param(defaultValue = "self") Player target) {
        target.setGameMode(GameMode.SURVIVAL);
        sender.sendMessage(ChatColor.GOLD + "Set gamemode of " + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " to " + ChatColor.WHITE + friendly(target.getGameMode()) + ChatColor.GOLD + ".");
    }

    @Command(names = "gma", permission = "falcon.command.gamemode")
    public void executeAdventure(CommandSender sender, @Param(defaultValue = "self") Player target) {
        target.setGameMode(GameMode.ADVENTURE);
        sender.sendMessage(ChatColor.GOLD + "Set gamemode of " + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + " to " + ChatColor.WHITE + friendly(target.getGameMode()) + ChatColor.GOLD + ".");
    }


    private String friendly(GameMode gameMode) {
        // For example, SURVIVAL is lowercased to survival and then capitalized to Survival.
        return WordUtils.capitalizeFully(gameMode.name().toLowerCase());
    }

    /**
     * Keys are a letter, a full name and a numeric id from 0 to 2 for each of the three modes.
     * Every key must be lowercase, because lookups lowercase the input.
     */
    private static final Map<String, GameMode> MAP = new HashMap<>();
    static {
    	MAP.put("c", GameMode.CREATIVE);
    	MAP.put("creative", GameMode.CREATIVE);
    	MAP.put("1", GameMode.CREATIVE);
    	
    	MAP.put("s", GameMode.SURVIVAL);
    	MAP.put("survival", GameMode.SURVIVAL);
    	MAP.put("0", GameMode.SURVIVAL);

    	MAP.put("a", GameMode.ADVENTURE);
    	MAP.put("adventure", GameMode.ADVENTURE);
    	MAP.put("2", GameMode.ADVENTURE);
    }
}

/*
 * Turns a command argument into a game mode by comparing enum constant names without regard to
 * case, messaging the sender and returning null when none matches.
 */
package rip.thecraft.falcon.command.adapters;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

import rip.thecraft.spartan.command.ParameterType;

public class GameModeTypeAdapter implements ParameterType<GameMode> {

    @Override
    public GameMode transform(CommandSender sender, String source) {
        for (GameMode gameMode : GameMode.values()) {
            if (gameMode.name().equalsIgnoreCase(source)) {
                return gameMode;
            }
        }

        sender.sendMessage(ChatColor.RED + "Game mode " + source + " not found.");
        return null;
    }
}

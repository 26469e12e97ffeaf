/*
 * Toggles a frozen state on a target profile, tells both sides, and shows the target a one-button
 * notice menu while frozen. Unfreezing closes whatever inventory the target has open. The command
 * messages and opens menus on target.getPlayer(), so it relies on the target being online.
 */
package rip.thecraft.falcon.command.staff;

import com.google.common.collect.Maps;

import gg.manny.server.util.chatcolor.CC;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.Command;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.Menu;

public class FreezeCommand {
    @Command(names = "freeze", permission = "falcon.command.freeze")
    public void execute(Player player, Profile target) {
        // The flag is flipped first, so every isFrozen check below sees the new state.
        target.setFrozen(!target.isFrozen());
        target.getPlayer().sendMessage(target.isFrozen() ? CC.RED + "You are now frozen!" : CC.GREEN + "You are no longer frozen.");
        player.sendMessage(target.isFrozen() ? CC.RED + target.getUsername() + " is now frozen." : CC.GREEN + target.getUsername() + " is no longer frozen.");
        if (target.isFrozen()) {
            new FreezeMenu().openMenu(target.getPlayer());
        } else {
            target.getPlayer().closeInventory();
        }
    }

    public static class FreezeMenu extends Menu {
        @Override
        public int size(Map<Integer, Button> buttons) {
            return 9;
        }

        @Override
        public Map<Integer, Button> getButtons(Player player) {
            Map<Integer, Button> buttonMap = Maps.newHashMap();
            buttonMap.put(4, new FreezeButton());
            return buttonMap;
        }
    }

    private static class FreezeButton extends Button {
        @Override
        public String getName(Player player) {
            return CC.RED + CC.BOLD + "You are frozen!";
        }

        @Override
        public Material getMaterial(Player player) {
            return Material.PAPER;
        }

        @Override
        public List<String> getDescription(Player player) {
            // A fixed list of lore lines is returned; no player state changes the text.
            return Arrays.asList(
                    CC.GRAY + CC.STRIKETHROUGH + "------------------------",
                    CC.DARK_RED + "You have 5 minutes to join Teamspeak.",
                    CC.DARK_RED + "If you do not have Teamspeak, download it at",
                    CC.WHITE + "teamspeak.com/downloads",
                    "",
                    CC.DARK_RED + CC.BOLD + "IP: ts.server.example",
                    CC.GRAY + CC.STRIKETHROUGH + "------------------------"
            );
        }
    }
}

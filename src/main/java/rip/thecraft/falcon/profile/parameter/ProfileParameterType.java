/*
 * Resolves a command argument into a Profile and offers name completions for it. When a player
 * types "self" (in any case), it returns the sender's own profile. Any other text is loaded
 * through the profile handler. If that load returns null or throws a NullPointerException, the
 * sender gets a red not-found message and null is returned. Completions are the names of online
 * players that start with the typed text, ignoring case, and that MVisibilityHandler.treatAsOnline
 * lets the requesting player see.
 */
package rip.thecraft.falcon.profile.parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;
import rip.thecraft.spartan.command.ParameterType;
import rip.thecraft.spartan.visibility.MVisibilityHandler;

public class ProfileParameterType implements ParameterType<Profile> {

    @Override
    public Profile transform(final CommandSender sender, final String source) {
        if (sender instanceof Player && source.equalsIgnoreCase("self")) {
            return Falcon.getInstance().getProfileHandler().getByPlayer((Player)sender);
        }

        Profile profile = null;

        try {
            profile = Falcon.getInstance().getProfileHandler().loadProfile(source);
        } catch (NullPointerException ex) {
            // treated as not found below
        }

        if (profile == null) {
            sender.sendMessage(ChatColor.RED + "Player " + source + " not found.");
        }

        return profile;
    }

    @Override
    public List<String> tabComplete(final Player player, final Set<String> flags, final String source) {
        List<String> completions = new ArrayList<>();

        for (Player target : Falcon.getInstance().getServer().getOnlinePlayers()) {
            if (StringUtils.startsWithIgnoreCase(target.getName(), source) && MVisibilityHandler.treatAsOnline(target, player)) {
                completions.add(target.getName());
            }
        }

        return completions;
    }
}

/*
 * Turns a command argument into an entity type by comparing enum constant names without regard to
 * case, messaging the sender and returning null when none matches.
 */
package rip.thecraft.falcon.command.adapters;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;

import rip.thecraft.spartan.command.ParameterType;

public class EntityTypeAdapter implements ParameterType<EntityType> {

    @Override
    public EntityType transform(CommandSender sender, String source) {
        for (EntityType entityType : EntityType.values()) {
            if (entityType.name().equalsIgnoreCase(source)) {
                return entityType;
            }
        }

        // Reached only after every constant has been compared without a match.
        sender.sendMessage(ChatColor.RED + "Entity type " + source + " not found.");
        return null;
    }
}

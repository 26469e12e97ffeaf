// Stand-in for the fanciful library's FancyMessage: coloured parts with tooltips, sent as bungeecord-chat components.
package mkremins.fanciful;

import java.util.ArrayList;
import java.util.List;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FancyMessage {
	private final List<BaseComponent> parts = new ArrayList<>();

	public FancyMessage(String text) {
		then(text);
	}

	public FancyMessage then(String text) {
		parts.add(text.indexOf('\u00A7') < 0 ? new TextComponent(text) : new TextComponent(TextComponent.fromLegacyText(text)));
		return this;
	}

	public FancyMessage color(ChatColor color) {
		parts.get(parts.size() - 1).setColor(net.md_5.bungee.api.ChatColor.getByChar(color.getChar()));
		return this;
	}

	public FancyMessage formattedTooltip(List<FancyMessage> lines) {
		List<BaseComponent> tooltip = new ArrayList<>();
		for (FancyMessage line : lines) {
			if (!tooltip.isEmpty()) {
				tooltip.add(new TextComponent("\n"));
			}
			tooltip.addAll(line.parts);
		}
		parts.get(parts.size() - 1).setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(tooltip.toArray(new BaseComponent[0]))));
		return this;
	}

	public void send(CommandSender sender) {
		BaseComponent[] components = parts.toArray(new BaseComponent[0]);
		if (sender instanceof Player) {
			((Player) sender).spigot().sendMessage(components);
		} else {
			sender.sendMessage(BaseComponent.toLegacyText(components));
		}
	}
}

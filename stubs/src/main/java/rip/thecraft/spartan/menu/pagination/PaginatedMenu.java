// Stand-in for the Spartan library (the maker's): a menu of pages; top row = previous (0), global buttons, next (8).
package rip.thecraft.spartan.menu.pagination;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import rip.thecraft.spartan.menu.Button;
import rip.thecraft.spartan.menu.Menu;

public abstract class PaginatedMenu extends Menu {
	private static final int PER_PAGE = 45;

	private int page = 1;

	public abstract String getPrePaginatedTitle(Player player);

	public abstract Map<Integer, Button> getAllPagesButtons(Player player);

	public Map<Integer, Button> getGlobalButtons(Player player) {
		return null;
	}

	private int pages(Player player) {
		return Math.max(1, (getAllPagesButtons(player).size() + PER_PAGE - 1) / PER_PAGE);
	}

	@Override
	public String getTitle(Player player) {
		return getPrePaginatedTitle(player) + " - " + page + "/" + pages(player);
	}

	@Override
	public Map<Integer, Button> getButtons(Player player) {
		page = Math.min(page, pages(player));
		Map<Integer, Button> buttons = new HashMap<>();
		int index = 0, first = (page - 1) * PER_PAGE;
		for (Button button : new TreeMap<>(getAllPagesButtons(player)).values()) {
			if (index >= first && index < first + PER_PAGE) {
				buttons.put(9 + index - first, button);
			}
			index++;
		}
		Map<Integer, Button> global = getGlobalButtons(player);
		if (global != null) {
			buttons.putAll(global);
		}
		buttons.put(0, new PageButton(-1));
		buttons.put(8, new PageButton(1));
		return buttons;
	}

	private class PageButton extends Button {
		private final int step;

		PageButton(int step) {
			this.step = step;
		}

		private boolean exists(Player player) {
			return page + step >= 1 && page + step <= pages(player);
		}

		@Override
		public String getName(Player player) {
			return (exists(player) ? ChatColor.YELLOW : ChatColor.GRAY) + (step < 0 ? "Previous page" : "Next page");
		}

		@Override
		public Material getMaterial(Player player) {
			return Material.INK_SACK;
		}

		@Override
		public byte getDamageValue(Player player) {
			return (byte) (exists(player) ? 10 : 8);
		}

		@Override
		public void clicked(Player player, int slot, ClickType clickType) {
			if (exists(player)) {
				page += step;
				openMenu(player);
			} else {
				playFail(player);
			}
		}
	}
}

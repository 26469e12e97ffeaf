// Stand-in for the Spartan library (the maker's): an inventory of buttons opened for one player.
package rip.thecraft.spartan.menu;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import rip.thecraft.spartan.Spartan;

public abstract class Menu {
	private static final Map<UUID, Menu> OPEN = new ConcurrentHashMap<>();

	private Inventory inventory;
	private String title;
	private Map<Integer, Button> buttons;
	private boolean autoUpdate;

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public String getTitle(Player player) {
		return "Menu";
	}

	public abstract Map<Integer, Button> getButtons(Player player);

	public void onClose(Player player) {
	}

	public int size(Map<Integer, Button> buttons) {
		return (buttons.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) / 9 + 1) * 9;
	}

	public static int getSlot(int x, int y) {
		return y * 9 + x;
	}

	// same size and title as the open menu: refill its inventory (no close event, so FreezeMenu can reopen itself)
	public void openMenu(Player player) {
		if (!Bukkit.isPrimaryThread()) {
			Bukkit.getScheduler().runTask(Spartan.getInstance(), () -> openMenu(player));
			return;
		}
		Map<Integer, Button> buttons = getButtons(player);
		int size = Math.min(54, size(buttons));
		String title = getTitle(player);
		Menu open = OPEN.get(player.getUniqueId());
		boolean reuse = open != null && open.inventory.getSize() == size && open.title.equals(title);
		Inventory inventory = reuse ? open.inventory : Bukkit.createInventory(null, size, title);
		inventory.clear();
		buttons.forEach((slot, button) -> {
			if (slot < size) {
				inventory.setItem(slot, button.getButtonItem(player));
			}
		});
		this.inventory = inventory;
		this.title = title;
		this.buttons = buttons;
		if (!reuse) {
			player.openInventory(inventory);
		}
		OPEN.put(player.getUniqueId(), this);
	}

	public static final class Events implements Listener, Runnable {
		@Override
		public void run() {
			OPEN.forEach((uuid, menu) -> {
				Player player = Bukkit.getPlayer(uuid);
				if (player == null) {
					OPEN.remove(uuid);
				} else if (menu.autoUpdate) {
					menu.openMenu(player);
				}
			});
		}

		@EventHandler
		public void onClick(InventoryClickEvent event) {
			Menu menu = OPEN.get(event.getWhoClicked().getUniqueId());
			if (menu == null || menu.inventory != event.getInventory()) {
				return;
			}
			event.setCancelled(true);
			Button button = event.getRawSlot() < menu.inventory.getSize() ? menu.buttons.get(event.getRawSlot()) : null;
			if (button != null) {
				button.clicked((Player) event.getWhoClicked(), event.getRawSlot(), event.getClick());
			}
		}

		@EventHandler
		public void onClose(InventoryCloseEvent event) {
			Menu menu = OPEN.get(event.getPlayer().getUniqueId());
			if (menu != null && menu.inventory == event.getInventory()) {
				OPEN.remove(event.getPlayer().getUniqueId());
				menu.onClose((Player) event.getPlayer());
			}
		}
	}
}

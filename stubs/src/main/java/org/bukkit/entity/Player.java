// Stand-in for the Bukkit 1.8 server API: a connected player (a class here; the server makes CraftPlayer).
// Everything it is sent is printed "[Name] text" without colour codes and kept in getReceived().
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

@Getter
public class Player extends LivingEntity implements CommandSender, Conversable, OfflinePlayer, InventoryHolder {
	@Getter(AccessLevel.NONE)
	private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();
	@Getter(AccessLevel.NONE)
	private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
	// Stand-in: every line this player was shown, colour codes stripped.
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());
	private final String name;
	private final InetSocketAddress address;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory enderChest = new Inventory(this, 27, "Ender Chest");
	@Getter(AccessLevel.NONE)
	private final Inventory crafting = new Inventory(this, 5, "Crafting");
	@Getter(AccessLevel.NONE)
	private volatile Inventory open;
	@Getter(AccessLevel.NONE)
	private volatile Conversation conversation;
	private GameMode gameMode = GameMode.SURVIVAL;
	private String displayName, playerListName;
	@Setter
	private int foodLevel = 20;
	@Setter
	private float saturation = 5;
	private float walkSpeed = 0.2f, flySpeed = 0.1f;
	private boolean flying;
	@Getter(AccessLevel.NONE)
	private boolean allowFlight;

	public Player(String name, InetSocketAddress address) {
		super(EntityType.PLAYER, Bukkit.getWorlds().get(0).getSpawnLocation(), Server.uuid(name));
		this.name = displayName = playerListName = name;
		this.address = address;
	}

	// Stand-in: shows the player a line (printed and kept).
	public void receive(String text) { Server.print(name, text, received); }
	@Override
	public void sendMessage(String message) { receive(message); }
	@Override
	public void sendRawMessage(String message) { receive(message); }
	public String getDisguisedName() { return name; }
	public void setDisplayName(String name) { this.displayName = name == null ? this.name : name; }
	public void setPlayerListName(String name) { this.playerListName = name == null ? this.name : name; }
	@Override
	public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }
	@Override
	public Player getPlayer() { return isOnline() ? this : null; }
	@Override
	public boolean isOp() { return Bukkit.getServer().isOp(getUniqueId()); }
	@Override
	public void setOp(boolean value) { Bukkit.getServer().setOp(getUniqueId(), value); }

	// An attachment's value wins (the last one that sets the node); a node nobody sets is for ops only.
	@Override
	public boolean hasPermission(String name) {
		Boolean value = null;
		for (PermissionAttachment attachment : attachments) {
			Boolean set = attachment.getPermissions().get(name.toLowerCase());
			if (set != null) value = set;
		}
		// Registered permission defaults such as plugin.yml "default: true" and child nodes are
		// not consulted here; Bukkit applies them, and only an unknown node falls back to ops in
		// both.
		return value != null ? value : isOp();
	}

	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment();
		attachments.add(attachment);
		return attachment;
	}

	public void kickPlayer(String message) { Bukkit.getServer().quit(this, message); }

	// A conversation takes the line; else "/" lines are commands; else chat to the event's recipients.
	public void chat(String message) {
		if (isConversing()) {
			acceptConversationInput(message);
		} else if (message.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) return;
			Server.log(name + " issued server command: " + message);
			// The original text is run, so a listener's change to the message is ignored; Bukkit
			// runs the event's message.
			Bukkit.dispatchCommand(this, message.substring(1));
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, this, message, new LinkedHashSet<>(Bukkit.getOnlinePlayers()));
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) return;
			String line = String.format(event.getFormat(), displayName, message);
			event.getRecipients().forEach(player -> player.sendMessage(line));
		}
	}

	@Override
	public boolean teleport(Location location) { return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN); }

	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		// The location passed in is used, so a listener's setTo is ignored; CraftBukkit moves the
		// player to the event's destination.
		setLocation(location);
		Server.log(name + " is at " + location);
		return true;
	}

	public void hidePlayer(Player player) { hidden.add(player.getUniqueId()); }
	public void showPlayer(Player player) { hidden.remove(player.getUniqueId()); }
	public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
	/**
	 * The sound is shown as a line to the player here; a server plays it and sends no text.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) { receive("sound: " + sound); }
	public boolean getAllowFlight() { return allowFlight; }

	public void setAllowFlight(boolean flight) {
		this.allowFlight = flight;
		this.flying &= flight;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		this.flying = value;
	}

	public void setWalkSpeed(float value) { this.walkSpeed = checkSpeed(value); }
	public void setFlySpeed(float value) { this.flySpeed = checkSpeed(value); }

	private static float checkSpeed(float value) {
		if (value < -1 || value > 1) throw new IllegalArgumentException(value + " is too " + (value < 0 ? "low" : "high"));
		return value;
	}

	// As on a 1.8 server, creative and spectator may fly, survival and adventure may not.
	public void setGameMode(GameMode mode) {
		// No PlayerGameModeChangeEvent fires here; CraftBukkit fires it and keeps the old mode
		// when it is cancelled.
		this.gameMode = mode;
		setAllowFlight(mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR);
	}

	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
	public InventoryView getOpenInventory() { return new InventoryView(this, open == null ? crafting : open); }

	// Opening prints the title and every filled slot to the player.
	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		// No InventoryOpenEvent fires here; on a server a listener can cancel the opening.
		open = inventory;
		Server.describe(inventory.getTitle(), inventory.getContents()).forEach(this::receive);
		return getOpenInventory();
	}

	public InventoryView openWorkbench(Location location, boolean force) { return openInventory(new Inventory(this, 10, "Crafting")); }

	public void closeInventory() {
		if (open == null) return;
		InventoryCloseEvent event = new InventoryCloseEvent(getOpenInventory());
		open = null;
		Server.log(name + " closed \"" + event.getInventory().getTitle() + "\"");
		Bukkit.getPluginManager().callEvent(event);
	}

	// One conversation at a time.
	@Override
	public boolean isConversing() { return conversation != null; }

	@Override
	public void acceptConversationInput(String input) {
		Conversation current = conversation;
		if (current != null) current.acceptInput(input);
	}

	@Override
	public synchronized boolean beginConversation(Conversation conversation) {
		// A second conversation is refused and forgotten here; Bukkit queues it and starts it once
		// the current one ends.
		if (this.conversation != null) return false;
		this.conversation = conversation;
		conversation.begin();
		return true;
	}

	@Override
	public synchronized void abandonConversation(Conversation conversation) {
		if (this.conversation != conversation) return;
		this.conversation = null;
		conversation.abandon();
	}

	@Override
	public String toString() { return "CraftPlayer{name=" + name + "}"; }
	public Spigot spigot() { return new Spigot(); }

	public class Spigot {
		// Prints the components' text, then the text of their hover tooltips.
		public void sendMessage(BaseComponent... components) {
			List<String> hovers = new ArrayList<>();
			for (BaseComponent component : components) hovers(component, hovers);
			receive(BaseComponent.toPlainText(components) + (hovers.isEmpty() ? "" : " [hover: " + String.join(" / ", hovers).replace("\n", " / ") + "]"));
		}

		private void hovers(BaseComponent component, List<String> into) {
			if (component.getHoverEvent() != null) {
				for (Content content : component.getHoverEvent().getContents()) {
					Object value = content instanceof Text ? ((Text) content).getValue() : null;
					String text = value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : String.valueOf(value);
					if (!into.contains(text)) into.add(text);
				}
			}
			if (component.getExtra() != null) component.getExtra().forEach(extra -> hovers(extra, into));
		}
	}
}

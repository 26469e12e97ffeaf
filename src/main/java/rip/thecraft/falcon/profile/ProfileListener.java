/*
 * Connects player events to ProfileHandler. Pre-login checks for bans, loads the profile into
 * memory and updates dates and addresses. Join applies the profile and locks banned players, and
 * quit saves it and removes it from memory. Teleport and death record staff last locations, and
 * closing an inventory reopens the freeze menu for frozen players. The join, quit, teleport and
 * death handlers expect the profile that pre-login persisted to already be in the map.
 */
package rip.thecraft.falcon.profile;

import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.FixedMetadataValue;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.command.staff.FreezeCommand;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;
import rip.thecraft.falcon.util.ErrorType;
import rip.thecraft.falcon.util.GeoInfo;
import rip.thecraft.spartan.uuid.MUUIDCache;

@RequiredArgsConstructor
public class ProfileListener implements Listener {
	/**
	 * Metadata key put on a player who joins under an active ban; its value is the message that
	 * player was shown.
	 */
	public static final String LOCKED_METADATA = "Locked";
	private final Falcon plugin;
	private final ProfileHandler profileHandler;

	@EventHandler
	public void onPlayerPreLoginEvent(AsyncPlayerPreLoginEvent event) {
		// Every login is refused until the plugin reports that it has finished loading.
		if (!plugin.isLoaded()) {
			event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
			event.setKickMessage(ErrorType.SERVER_STILL_LOADING.getMessage());

			return;
		}

		UUID uuid = event.getUniqueId();
		String address = event.getAddress().getHostAddress();
		String encodedAddress = new String(Base64.getEncoder().encode(address.getBytes()));

		// When the config flag is set, no ban kick happens here, but onPlayerJoin still looks up
		// bans and locks the player.
		if (!plugin.getConfig().getBoolean("disable-punishment-kick")) {
			Map.Entry<UUID, ProfilePunishment> punishment = profileHandler.findActivePunishment(uuid, address);
			if (punishment != null) {
				// Passes null when the ban is on the joining account itself, otherwise the UUID of
				// the other account whose ban matched through the shared address.
				event.setKickMessage(punishment.getValue().getKickMessage(punishment.getKey().equals(uuid) ? null : punishment.getKey()));
				event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
				return;
			}
		}

		try {
			// This event runs off the main thread, so the blocking database reads in persist and
			// findAlts do not stall the server; persist(true) also registers the profile before
			// the join event.
			Profile profile = profileHandler.createProfile(uuid, event.getName());
			profileHandler.persist(profile, true);

			profile.getIpAddresses().add(encodedAddress);
			// Adds the UUIDs of other stored profiles that share this address.
			profile.getAccounts().addAll(profileHandler.findAlts(uuid, address));

			// Only empty when the stored document had no join date, that is, on a first login.
			if (profile.getDateJoined() == null) {
				profile.setDateJoined(new Date(System.currentTimeMillis()));
			}

			profile.setDateLastSeen(new Date(System.currentTimeMillis()));
			profile.getServer().setLastSeen(new Date(System.currentTimeMillis()));

			profile.checkTotpLock(encodedAddress);

			// The updated dates, address and accounts reach the database only when this task saves
			// after the geo lookup.
			plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
				profile.setGeoInfo(GeoInfo.lookup(address));
				profileHandler.saveProfile(profile);
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			event.setKickMessage(ErrorType.PROFILE_FAILED_LOAD.getMessage());
			event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();

		// Checked again at join regardless of the config flag; a banned player is not kicked here
		// but marked as locked.
		Map.Entry<UUID, ProfilePunishment> punishment =
					profileHandler.findActivePunishment(player.getUniqueId(), player.getAddress().getAddress().getHostAddress());

		if (punishment != null) {
			UUID resultUuid = punishment.getKey();

			// Deferred to the main thread on the next tick; for a ban held by another account,
			// that account's cached name is added to the message.
			plugin.getServer().getScheduler().runTask(plugin, () -> {
				String kickMessage = ChatColor.RED + "Banned players are only allowed to use /register.";
				if (!resultUuid.equals(player.getUniqueId())) {
					String alternativeAccount = MUUIDCache.name(resultUuid);
					kickMessage = kickMessage + " This punishment is in relation to " + alternativeAccount + ".";
				}

				player.setMetadata(LOCKED_METADATA, new FixedMetadataValue(plugin, kickMessage));
				player.sendMessage(kickMessage);
			});
		}

		Profile profile = profileHandler.getByPlayer(player);

		profile.apply();
	}

	@EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        final Profile profile = profileHandler.getByPlayer(player);

        // The last location is captured synchronously while the player object still holds it,
        // before the save is handed off to an async task.
        profile.getServer().setLastLocation(player.getLocation());
        profile.setDateLastSeen(new Date());
        profile.getServer().setLastSeen(profile.getDateLastSeen());

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            profileHandler.saveProfile(profile);
            // The two-argument remove deletes the entry only if it still maps to this same
            // profile, so a newer profile persisted by a quick rejoin is kept.
            profileHandler.getProfiles().remove(player.getUniqueId(), profile);
        });
    }

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		Player player = event.getPlayer();
		PlayerTeleportEvent.TeleportCause cause = event.getCause();

		// Ender pearl and portal teleports are skipped by name match; for other causes, staff get
		// their starting point stored as the last location.
		if (cause.name().contains("PEARL") || cause.name().contains("PORTAL"))
			return;

		if (player.hasPermission("falcon.staff")) {
			Profile profile = profileHandler.getByPlayer(player);
			profile.getServer().setLastLocation(event.getFrom());
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();

		if (player.hasPermission("falcon.staff")) {
			Profile profile = profileHandler.getByPlayer(player);
			profile.getServer().setLastLocation(player.getLocation());
		}
	}

	@EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Unlike the other handlers, this one tolerates a player with no profile in memory.
        Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer((Player)event.getPlayer());
        if (profile == null) {
            return;
        }
        if (profile.isFrozen()) {
            profile.getPlayer().playSound(profile.getPlayer().getLocation(), Sound.ENDERMAN_TELEPORT, 10.0f, 2.0f);
            // The menu is reopened one tick later so it opens after the close has finished.
            Bukkit.getServer().getScheduler().runTaskLater(Falcon.getInstance(), () ->
                    new FreezeCommand.FreezeMenu().openMenu(profile.getPlayer()), 1L);
        }
    }

}

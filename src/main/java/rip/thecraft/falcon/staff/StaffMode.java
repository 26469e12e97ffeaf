/*
 * Handles one staff member's staff mode. Entering it saves their inventory, armour, game mode and
 * flight, puts in the tool items and vanishes them; remove restores all of these and shows them
 * again. Active instances live in the static staffModeMap, keyed by UUID, which the listeners
 * query. The constructor does not add itself to the map, so the caller must, and remove takes the
 * entry out.
 */
package rip.thecraft.falcon.staff;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;

public class StaffMode {

    @Getter private static final Map<UUID, StaffMode> staffModeMap = new HashMap<>();

    /**
     * StaffListener recognises these tools with isSimilar, which compares type, data and meta.
     * Changing a name or data value here changes which item counts as the tool.
     */
    public static final ItemStack INSPECT_ITEM = item(Material.BOOK, 0, ChatColor.YELLOW + "Inspect Inventory");
    public static final ItemStack FREEZE_ITEM = item(Material.PACKED_ICE, 0, ChatColor.AQUA + "Freeze");
    public static final ItemStack STAFF_ITEM = item(Material.SKULL_ITEM, 3, ChatColor.GOLD + "Online Staff");
    public static final ItemStack VANISH_ON_ITEM = item(Material.INK_SACK, 10, ChatColor.GREEN + "Vanish: On");
    public static final ItemStack VANISH_OFF_ITEM = item(Material.INK_SACK, 8, ChatColor.RED + "Vanish: Off");

    @Getter private final Player player;
    private final ItemStack[] contents;
    private final ItemStack[] armor;
    private final GameMode gameMode;
    private final boolean allowFlight;
    @Getter private boolean hidden;

    public StaffMode(Player player) {
        this.player = player;

        PlayerInventory inventory = player.getInventory();
        this.contents = inventory.getContents();
        this.armor = inventory.getArmorContents();
        this.gameMode = player.getGameMode();
        this.allowFlight = player.getAllowFlight();

        // Arrays of 36 and 4 nulls clear every main and armour slot before the tools go into slots
        // 0, 1 and 7. setHidden then fills slot 8.
        inventory.setContents(new ItemStack[36]);
        inventory.setArmorContents(new ItemStack[4]);
        inventory.setItem(0, INSPECT_ITEM);
        inventory.setItem(1, FREEZE_ITEM);
        inventory.setItem(7, STAFF_ITEM);
        player.setGameMode(GameMode.SURVIVAL);
        player.setAllowFlight(true);
        // Staff mode always starts vanished.
        setHidden(true);
    }

    public static boolean hasStaffMode(Player player) {
        return staffModeMap.containsKey(player.getUniqueId());
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        player.getInventory().setItem(8, hidden ? VANISH_ON_ITEM : VANISH_OFF_ITEM);

        for (Player online : Bukkit.getOnlinePlayers()) {
            Profile profile = Falcon.getInstance().getProfileHandler().getByPlayer(online);
            // While vanished, the player is hidden from anyone without falcon.staff, and staff are
            // left as they were.
            if (hidden && !online.hasPermission("falcon.staff")) {
                online.hidePlayer(player);
            } else if (!hidden && (profile == null || !profile.getProfileData().isHideStaff())) {
                online.showPlayer(player);
            }
        }
    }

    public void remove() {
        // setHidden(false) runs before the restore, so the slot 8 item it sets is then overwritten
        // by the saved contents.
        setHidden(false);

        PlayerInventory inventory = player.getInventory();
        inventory.setContents(contents);
        inventory.setArmorContents(armor);
        player.setGameMode(gameMode);
        player.setAllowFlight(allowFlight);

        // The map entry is removed last, and StaffListener's quit handler depends on remove to
        // clear it.
        staffModeMap.remove(player.getUniqueId());
    }

    private static ItemStack item(Material material, int data, String name) {
        ItemStack item = new ItemStack(material, 1, (short) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}

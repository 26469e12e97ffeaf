/*
 * Builds a 45-slot chest view of another player's inventory and copies items both ways: refresh
 * pulls the target's storage and armour into the view, and update pushes the view back into the
 * target. The static open set is shared with the inventory listener, which only syncs clicks for
 * viewers in it.
 */
package rip.thecraft.falcon.profile.inventory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// Slots 0-35 mirror the target's inventory, 36-39 its armour; what is put in 40-44 goes into its inventory where there is room
public class CustomPlayerInventory implements InventoryHolder {

    @Getter private static final Set<UUID> open = new HashSet<>();

    private final Player target;
    @Getter private final Inventory bukkitInventory;

    /**
     * bukkitInventory must be assigned before refresh, which reads its slots 40-44; on this first
     * call they are empty.
     */
    private CustomPlayerInventory(Player target) {
        this.target = target;
        this.bukkitInventory = Bukkit.createInventory(this, 45, target.getName() + "'s Inventory");
        refresh();
    }

    public static CustomPlayerInventory get(Player target) {
        return new CustomPlayerInventory(target);
    }

    public void update() {
        ItemStack[] items = bukkitInventory.getContents();
        target.getInventory().setContents(Arrays.copyOf(items, 36));
        target.getInventory().setArmorContents(Arrays.copyOfRange(items, 36, 40));
        for (int slot = 40; slot < items.length; slot++) {
            if (items[slot] != null) {
                // addItem returns the leftovers keyed by argument index, so get(0) is what did not
                // fit, or null, which empties the slot; e.g. 64 stone with room for 10 leaves 54
                // here.
                bukkitInventory.setItem(slot, target.getInventory().addItem(items[slot]).get(0));
            }
        }
    }

    // Reads what the target holds now into the view; 40-44 keep what did not fit into its inventory
    public void refresh() {
        PlayerInventory inventory = target.getInventory();
        ItemStack[] items = Arrays.copyOf(inventory.getContents(), 45);
        System.arraycopy(inventory.getArmorContents(), 0, items, 36, 4);
        System.arraycopy(bukkitInventory.getContents(), 40, items, 40, 5);
        bukkitInventory.setContents(items);
    }

    @Override
    public Inventory getInventory() {
        return bukkitInventory;
    }
}

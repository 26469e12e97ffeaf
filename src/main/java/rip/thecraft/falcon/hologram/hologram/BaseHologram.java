/*
 * A hologram shown only through packets, made of text lines stacked downward from its location.
 * send builds packets for lines that have none and shows them to current viewers. hide sends one
 * destroy packet for a set of lines. setLines reuses unchanged lines so only changed ones are
 * redrawn. Each instance adds itself to HologramRegistry when constructed and removes itself in
 * destroy.
 */
package rip.thecraft.falcon.hologram.hologram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

import rip.thecraft.falcon.hologram.hologram.packets.HologramPacketProvider;
import rip.thecraft.falcon.hologram.hologram.packets.V1_8_R3HologramPacketProvider;

public class BaseHologram implements Hologram {

    /**
     * Shared by every hologram to build each line's packets.
     */
    private static final HologramPacketProvider PROVIDER = new V1_8_R3HologramPacketProvider();
    private static final double LINE_SPACING = 0.25;

    private final Collection<UUID> viewers;
    @Getter
    private final Location location;
    private final List<HologramLine> lines = new ArrayList<>();

    protected BaseHologram(HologramBuilder builder) {
        this.viewers = builder.getViewers();
        this.location = builder.getLocation();
        builder.getLines().forEach(text -> this.lines.add(new HologramLine(text)));

        // Registration happens at construction, before send. HologramListener can reach the
        // hologram, but its lines show nothing until their packets exist.
        HologramRegistry.getHolograms().add(this);
    }

    @Override
    public void send() {
        this.send(this.lines);
    }

    // Shows the sent lines to one player, if the player is a viewer in this world
    public void show(Player player) {
        if (this.canSee(player)) {
            show(player, this.lines);
        }
    }

    @Override
    public void destroy() {
        this.hide(this.lines);
        HologramRegistry.getHolograms().remove(this);
    }

    @Override
    public void addLines(String... lines) {
        // Works on a copy of the texts and goes through setLines, so existing lines are kept and
        // only the added ones are sent.
        List<String> texts = this.getLines();
        texts.addAll(Arrays.asList(lines));
        this.setLines(texts);
    }

    @Override
    public void setLine(int index, String line) {
        List<String> texts = this.getLines();
        // The index is 0-based, and an index outside the list throws from List.set.
        texts.set(index, line);
        this.setLines(texts);
    }

    // Lines that keep their text and place stay as they are; the others are replaced
    @Override
    public void setLines(Collection<String> lines) {
        // Lines are matched by position. Example: old A,B,C and new A,X,C keep A and C, hide B,
        // and send only X at position 1.
        List<HologramLine> old = new ArrayList<>(this.lines);
        this.lines.clear();

        for (String text : lines) {
            HologramLine previous = this.lines.size() < old.size() ? old.get(this.lines.size()) : null;
            this.lines.add(previous != null && previous.getText().equals(text) ? previous : new HologramLine(text));
        }

        // HologramLine does not override equals, so this removes the reused objects by identity,
        // leaving only the lines to destroy.
        old.removeAll(this.lines);
        this.hide(old);
        // Only new lines lack packets, so viewers receive spawn packets for just those.
        this.send(this.lines.stream().filter(line -> line.getPacket() == null).collect(Collectors.toList()));
    }

    @Override
    public List<String> getLines() {
        return this.lines.stream().map(HologramLine::getText).collect(Collectors.toList());
    }

    private void send(List<HologramLine> lines) {
        for (HologramLine line : lines) {
            if (line.getPacket() == null) {
                // The offset uses the line's index in the full list: index 3 sits 3 × 0.25 = 0.75
                // below the location. The location is cloned because subtract changes a Location
                // in place.
                line.setPacket(PROVIDER.getPacketsFor(this.location.clone().subtract(0, this.lines.indexOf(line) * LINE_SPACING, 0), line));
            }
        }

        // Only the given lines are shown, so callers pass either all lines or just the new ones.
        this.getViewingPlayers().forEach(player -> show(player, lines));
    }

    private static void show(Player player, List<HologramLine> lines) {
        // Lines without packets are skipped, so a player shown a hologram before send gets
        // nothing.
        lines.stream().filter(line -> line.getPacket() != null).forEach(line -> line.getPacket().getPackets().forEach(packet -> sendPacket(player, packet)));
    }

    private void hide(List<HologramLine> lines) {
        // Gathers the entity ids of every sent line into one destroy packet; if no line was sent,
        // nothing goes out.
        int[] entityIds = lines.stream().filter(line -> line.getPacket() != null).flatMap(line -> line.getPacket().getEntityIds().stream()).mapToInt(Integer::intValue).toArray();

        if (entityIds.length > 0) {
            PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entityIds);
            this.getViewingPlayers().forEach(player -> sendPacket(player, packet));
        }
    }

    private boolean canSee(Player player) {
        // An empty viewer list admits any player; either way the player must be in the hologram's
        // world.
        return (this.viewers.isEmpty() || this.viewers.contains(player.getUniqueId())) && player.getWorld().equals(this.location.getWorld());
    }

    private List<Player> getViewingPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(this::canSee).collect(Collectors.toList());
    }

    /**
     * Packets go straight to the player's connection, bypassing the Bukkit API.
     */
    private static void sendPacket(Player player, Packet packet) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

}

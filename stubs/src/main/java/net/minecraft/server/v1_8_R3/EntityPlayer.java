// Stand-in for the 1.8 server internals (NMS v1_8_R3): the server's handle of a player.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer {
	private final CraftPlayer bukkitEntity;
	public int ping;
	public PlayerConnection playerConnection = new PlayerConnection(this);

	public EntityPlayer(CraftPlayer bukkitEntity) { this.bukkitEntity = bukkitEntity; }
	public CraftPlayer getBukkitEntity() { return bukkitEntity; }
}

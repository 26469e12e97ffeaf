// Stand-in for CraftBukkit 1.8 (v1_8_R3): the server's Player, with its NMS handle.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.net.InetSocketAddress;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, InetSocketAddress address, int ping) {
		super(name, address);
		handle.ping = ping;
	}

	public EntityPlayer getHandle() { return handle; }
}

// Stand-in for the 1.8 server internals (NMS v1_8_R3): a player's connection; a packet sent is shown
// to that player as "packet: <packet>".
package net.minecraft.server.v1_8_R3;

public class PlayerConnection {
	public final EntityPlayer player;

	public PlayerConnection(EntityPlayer player) { this.player = player; }
	public void sendPacket(Packet packet) { player.getBukkitEntity().receive("packet: " + packet); }
}

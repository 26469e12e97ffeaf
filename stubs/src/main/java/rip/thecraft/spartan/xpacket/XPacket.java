// Stand-in for the Spartan library (the maker's): a packet for every server of the network; here the network is this server.
package rip.thecraft.spartan.xpacket;

public interface XPacket {
	void onReceive();

	default void sendToAll() {
		onReceive();
	}
}

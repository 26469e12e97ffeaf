// Stand-in for the Bukkit 1.8 server API: who a conversation talks with.
package org.bukkit.conversations;

public interface Conversable {
	boolean isConversing();

	void acceptConversationInput(String input);

	boolean beginConversation(Conversation conversation);

	void abandonConversation(Conversation conversation);

	void sendRawMessage(String message);
}

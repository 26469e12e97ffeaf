// Stand-in for the Bukkit 1.8 server API: builds conversations with the same settings.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

public class ConversationFactory {
	private final Plugin plugin;
	private Prompt firstPrompt = Prompt.END_OF_CONVERSATION;
	private boolean localEcho = true;

	public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

	public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
		this.firstPrompt = firstPrompt;
		return this;
	}

	public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
		this.localEcho = localEchoEnabled;
		return this;
	}

	// Only players converse on this server (the console is not Conversable), so nobody is excluded.
	public ConversationFactory thatExcludesNonPlayersWithMessage(String playerOnlyMessage) { return this; }

	public Conversation buildConversation(Conversable forWhom) {
		Conversation conversation = new Conversation(plugin, forWhom, firstPrompt);
		conversation.setLocalEchoEnabled(localEcho);
		return conversation;
	}
}

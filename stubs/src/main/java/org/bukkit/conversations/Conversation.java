// Stand-in for the Bukkit 1.8 server API: a run of prompts; each prompt's text is sent, the player's next
// chat line goes to it, and the prompt it returns follows until END_OF_CONVERSATION.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

public class Conversation {
	private final Conversable forWhom;
	private final Prompt firstPrompt;
	private final ConversationContext context;
	private Prompt currentPrompt;
	private boolean localEcho = true;

	public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
		this.forWhom = forWhom;
		this.firstPrompt = firstPrompt;
		this.context = new ConversationContext(forWhom);
	}

	public void setLocalEchoEnabled(boolean localEchoEnabled) { this.localEcho = localEchoEnabled; }

	public void begin() {
		if (currentPrompt == null) {
			currentPrompt = firstPrompt;
			// Bukkit's begin hands itself to forWhom.beginConversation; this prints the first
			// prompt directly.
			outputNextPrompt();
		}
	}

	public void acceptInput(String input) {
		if (currentPrompt == null) return;
		if (localEcho) forWhom.sendRawMessage(input);
		currentPrompt = currentPrompt.acceptInput(context, input);
		outputNextPrompt();
	}

	public void abandon() {
		currentPrompt = null;
		forWhom.abandonConversation(this);
	}

	public void outputNextPrompt() {
		while (currentPrompt != null) {
			forWhom.sendRawMessage(currentPrompt.getPromptText(context));
			if (currentPrompt.blocksForInput(context)) return;
			currentPrompt = currentPrompt.acceptInput(context, null);
		}
		abandon();
	}
}

// Stand-in for the Bukkit 1.8 server API: who a conversation is with.
package org.bukkit.conversations;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ConversationContext {
	private final Conversable forWhom;
}

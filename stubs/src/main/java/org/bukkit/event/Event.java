// Stand-in for the Bukkit 1.8 server API: something that happened, handed to listeners. The cancelled
// flag lives here for brevity; only events that implement Cancellable use it.
package org.bukkit.event;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Event {
	private boolean cancelled;

	public String getEventName() { return getClass().getSimpleName(); }
}

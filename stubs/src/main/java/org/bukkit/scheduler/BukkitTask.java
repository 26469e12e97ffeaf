// Stand-in for the Bukkit 1.8 server API: a scheduled task.
package org.bukkit.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * This is a class here, unlike Bukkit's interface, and it has no isSync.
 */
public class BukkitTask {
	private final int id;
	private final Plugin owner;
	final AtomicBoolean pending;
	volatile Future<?> future;

	BukkitTask(int id, Plugin owner, boolean counted) {
		this.id = id;
		this.owner = owner;
		this.pending = new AtomicBoolean(counted);
	}

	public int getTaskId() { return id; }
	public Plugin getOwner() { return owner; }
	public void cancel() { Bukkit.getScheduler().cancelTask(id); }
}

// Stand-in for the Bukkit 1.8 server API: one main thread ("Server thread") runs sync tasks, a pool runs
// async ones; a tick is 50 ms. awaitIdle (stand-in) waits until no task runs and no one-shot task is due
// within 5 s.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final AtomicInteger ids = new AtomicInteger(), busy = new AtomicInteger();
	private final Map<Integer, BukkitTask> tasks = new ConcurrentHashMap<>();
	private volatile Thread mainThread;
	private final ScheduledExecutorService main = new ScheduledThreadPoolExecutor(1, runnable -> mainThread = daemon(runnable, "Server thread"));
	/**
	 * At most eight async tasks run at once here; CraftBukkit runs them on an unbounded cached
	 * pool.
	 */
	private final ScheduledExecutorService async = new ScheduledThreadPoolExecutor(8, runnable -> daemon(runnable, "Craft Scheduler Thread"));

	private static Thread daemon(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		return thread;
	}

	/**
	 * Neither a null plugin nor a disabled one is refused here, unlike CraftBukkit, which throws
	 * IllegalArgumentException for null and IllegalPluginAccessException for a disabled plugin.
	 */
	private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
		BukkitTask task = new BukkitTask(ids.incrementAndGet(), plugin, period < 0 && delay <= 100);
		if (task.pending.get()) busy.incrementAndGet();
		tasks.put(task.getTaskId(), task);
		Runnable body = () -> {
			if (!tasks.containsKey(task.getTaskId())) return;
			busy.incrementAndGet();
			try {
				runnable.run();
			} catch (Throwable t) {
				Server.log("Task #" + task.getTaskId() + " for " + (plugin == null ? "the server" : plugin.getName()) + " generated an exception");
				t.printStackTrace();
			} finally {
				if (period < 0) tasks.remove(task.getTaskId());
				if (task.pending.compareAndSet(true, false)) busy.decrementAndGet();
				busy.decrementAndGet();
			}
		};
		ScheduledExecutorService executor = sync ? main : async;
		task.future = period < 0 ? executor.schedule(body, Math.max(0, delay) * 50, TimeUnit.MILLISECONDS)
				: executor.scheduleAtFixedRate(body, Math.max(0, delay) * 50, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
		return task;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1, true); }

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1, true);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, true);
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1, false);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, false);
	}

	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
		busy.incrementAndGet();
		return main.submit(() -> {
			try {
				return task.call();
			} finally {
				busy.decrementAndGet();
			}
		});
	}

	public void cancelTask(int taskId) {
		BukkitTask task = tasks.remove(taskId);
		if (task == null) return;
		if (task.future != null) task.future.cancel(false);
		if (task.pending.compareAndSet(true, false)) busy.decrementAndGet();
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
	}

	// Stand-in: is this the main thread?
	public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }

	// Stand-in: waits until the main thread and the pool are idle (as tests need).
	public void awaitIdle() {
		try {
			for (int quiet = 0; quiet < 3; quiet = busy.get() == 0 ? quiet + 1 : 0) Thread.sleep(10);
		} catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}
}

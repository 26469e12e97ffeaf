// Stand-in for the Bukkit 1.8 server API: the plugins, and their @EventHandler methods run by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
	}

	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	public synchronized void registerEvents(Listener listener, Plugin plugin) {
		for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				EventHandler info = method.getAnnotation(EventHandler.class);
				if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
					method.setAccessible(true);
					handlers.add(new Handler(plugin, listener, method, info));
				}
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.info.priority()));
	}

	/**
	 * Unlike Bukkit, no check is made here that an async event is fired off the main thread or a
	 * sync event on it, and handlers of disabled plugins still run as long as they stay
	 * registered.
	 */
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			if (handler.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Server.log("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName());
				(e.getCause() == null ? e : e.getCause()).printStackTrace();
			}
		}
	}

	public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

	public void enablePlugin(Plugin plugin) {
		if (!plugins.contains(plugin)) plugins.add(plugin);
		Server.log("Enabling " + plugin.getName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable t) {
			Server.log("Error occurred while enabling " + plugin.getName());
			t.printStackTrace();
		}
	}

	public void disablePlugin(Plugin plugin) {
		Server.log("Disabling " + plugin.getName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable t) { t.printStackTrace(); }
		Bukkit.getScheduler().cancelTasks(plugin);
		handlers.removeIf(handler -> handler.plugin == plugin);
	}
}

// Stand-in for the Spartan library (the maker's): the plugin that hosts menus, the UUID cache and GSON.
package rip.thecraft.spartan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.File;
import org.bukkit.plugin.java.JavaPlugin;
import rip.thecraft.spartan.menu.Menu;
import rip.thecraft.spartan.uuid.MUUIDCache;

public class Spartan extends JavaPlugin {

	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static Spartan instance;

	public static Spartan getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		Menu.Events menus = new Menu.Events();
		getServer().getPluginManager().registerEvents(menus, this);
		getServer().getPluginManager().registerEvents(new MUUIDCache(new File(getDataFolder(), "uuids.yml")), this);
		getServer().getScheduler().runTaskTimer(this, menus, 20L, 20L);
	}
}

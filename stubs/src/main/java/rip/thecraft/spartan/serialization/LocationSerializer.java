// Stand-in for the Spartan library (the maker's): Location <-> BasicDBObject.
package rip.thecraft.spartan.serialization;

import com.mongodb.BasicDBObject;
import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class LocationSerializer {
	public static BasicDBObject serialize(Location location) {
		return new BasicDBObject("world", location.getWorld().getName())
				.append("x", location.getX()).append("y", location.getY()).append("z", location.getZ())
				.append("yaw", (double) location.getYaw()).append("pitch", (double) location.getPitch());
	}

	public static Location deserialize(BasicDBObject object) {
		return new Location(Bukkit.getWorld(object.getString("world")), object.getDouble("x"), object.getDouble("y"),
				object.getDouble("z"), (float) object.getDouble("yaw"), (float) object.getDouble("pitch"));
	}
}

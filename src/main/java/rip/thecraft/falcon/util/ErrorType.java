/*
 * Lists the reasons a connection can be refused. Each reason has a short name, a numeric code and
 * the text shown to the player.
 */
package rip.thecraft.falcon.util;

import org.bukkit.ChatColor;

public enum ErrorType {

    SERVER_STILL_LOADING("Server hasn't loaded.", 1, "Your connection cannot be established as the server is still starting. Please try again later."),
    PROFILE_FAILED_LOAD("Profile failed to load.", 2, "Your account couldn't be initialized. Please try again later."),
    ADDRESS_NOT_ESTABLISHED("Player login from local server", 3, "Your host cannot connect to the server. Please try again later.");

    private final String name;
    private final int id;
    private final String message;

    ErrorType(String name, int id, String message) {
       this.name = name;
       this.id = id;
       this.message = message;
    }

    public String getMessage() {
        // The code is always written after a fixed "#00". PROFILE_FAILED_LOAD gives red text and
        // then grey italic " #002", and an id of 10 would give "#0010".
        return ChatColor.RED + message + ChatColor.GRAY + ChatColor.ITALIC + " #00" + id;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return id;
    }

}

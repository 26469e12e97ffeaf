package rip.thecraft.falcon.profile.cache;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import rip.thecraft.falcon.Falcon;
import rip.thecraft.falcon.profile.Profile;

/**
 * A player named on a command, known by UUID and name; its profile is only loaded when asked for.
 */
@RequiredArgsConstructor
public class CacheProfile {
    private final UUID uuid;
    private final String username;

    /**
     * The profile in memory if the player is online, else loaded from the database.
     */
    public Profile getProfile() {
        return Falcon.getInstance().getProfileHandler().loadProfile(uuid, username, null);
    }
}

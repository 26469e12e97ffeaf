/*
 * Holds one player's uuid and username with mutable lists of chat messages, filtered messages,
 * commands and issued punishments; Lombok's constructor takes only the two final fields.
 */
package rip.thecraft.falcon.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import rip.thecraft.falcon.profile.punishment.ProfilePunishment;

@Getter
@RequiredArgsConstructor
public class ProfileLogs {
	private final UUID uuid;
	private final String username;

	private List<String> messages = new ArrayList<>();
	private List<String> filteredMessages = new ArrayList<>();
	private List<String> commands = new ArrayList<>();
	private List<ProfilePunishment> issuedPunishments = new ArrayList<>();

	public void upload() {
	}

}

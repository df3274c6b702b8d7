package org.dalvenor.keybindprofiles.server;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

import org.dalvenor.keybindprofiles.profile.KeyProfile;

/** Finds the profile whose server list holds the connected server's address. */
public final class ServerProfileMatcher {

    /** Left out when comparing, so "host" and "host:25565" are the same server. */
    private static final String DEFAULT_PORT = ":25565";

    /**
     * Static helpers only.
     */
    private ServerProfileMatcher() {
    }

    /** Empty when not connected, or in single-player, where the game has no server entry. */
    public static Optional<String> currentServerAddress(Minecraft client) {
        ServerData server = client.getCurrentServer();
        // ip is the address as entered, so findMatch normalizes it before comparing.
        return server == null ? Optional.empty() : Optional.of(server.ip);
    }

    /** Example: " Play.Example.org:25565 " becomes "play.example.org". */
    public static String normalize(String address) {
        // Only a trailing :25565 is removed, so "host:25566" is kept as it is. A null address
        // throws.
        String normalized = address.strip().toLowerCase(Locale.ROOT);
        return normalized.endsWith(DEFAULT_PORT)
                ? normalized.substring(0, normalized.length() - DEFAULT_PORT.length()) : normalized;
    }

    /** The first profile, in the order given, listing a server of the same normalized form. */
    public static Optional<KeyProfile> findMatch(String address, List<KeyProfile> profiles) {
        String normalized = normalize(address);
        // An empty profile list, or profiles with no servers, give Optional.empty.
        return profiles.stream()
                .filter(profile -> profile.servers().stream()
                        .anyMatch(server -> normalize(server).equals(normalized)))
                .findFirst();
    }
}

/*
 * Once the client is in a world, it looks up the server address on each tick. The first time a
 * normalized address is seen, it asks the matcher for a profile among the manager's sorted
 * profiles. A match that is not already current is applied and its name is passed to the callback.
 * reset makes the next tick evaluate the address again.
 */
package org.dalvenor.keybindprofiles.server;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.dalvenor.keybindprofiles.profile.ProfileManager;

public final class ServerAutoSwitch {
    private final ProfileManager profiles;
    private final Consumer<String> onSwitched;
    // Each server address is handled only once until reset.
    private String handledServer;

    public ServerAutoSwitch(ProfileManager profiles, Consumer<String> onSwitched) {
        this.profiles = profiles;
        this.onSwitched = onSwitched;
    }

    public void reset() {
        this.handledServer = null;
    }

    public void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            return;
        }
        ServerProfileMatcher.currentServerAddress(client).ifPresent(address -> {
            String normalized = ServerProfileMatcher.normalize(address);
            if (normalized.equals(this.handledServer)) {
                return;
            }
            // Recorded before matching, so an address with no match, or whose match is already
            // current, is not rechecked every tick, and a manual profile change on the same server
            // is not undone.
            this.handledServer = normalized;
            ServerProfileMatcher.findMatch(address, this.profiles.sorted())
                    .filter(profile -> !this.profiles.isCurrent(profile.name()))
                    .ifPresent(profile -> {
                        this.profiles.apply(profile.name());
                        this.onSwitched.accept(profile.name());
                    });
        });
    }
}

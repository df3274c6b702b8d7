package org.dalvenor.keybindprofiles.input;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.dalvenor.keybindprofiles.compat.Input;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.profile.KeyProfile;
import org.dalvenor.keybindprofiles.profile.ProfileManager;

/**
 * Polls the bound chord of every profile, once per tick, and applies a profile
 * at the tick its <em>whole</em> chord becomes pressed. Keys are resolved
 * through {@link Input#isDown}.
 */
public final class ProfileHotkeys {
    private final ProfileManager profiles;
    private final Consumer<String> onSwitched;

    /** Profiles whose chord was already down last tick, to fire on the edge only. */
    private final Set<String> held = new HashSet<>();

    public ProfileHotkeys(ProfileManager profiles, Consumer<String> onSwitched) {
        this.profiles = profiles;
        this.onSwitched = onSwitched;
    }

    public void tick(Minecraft client) {
        // With no player or while any screen is open, hotkeys are ignored and held is cleared, so
        // a chord still held when the screen closes fires again.
        if (client.player == null || Screens.current() != null) {
            held.clear();
            return;
        }

        for (KeyProfile profile : profiles.sorted()) {
            if (profile.hotkey().isEmpty()) {
                continue;
            }
            if (!allDown(profile.hotkey())) {
                held.remove(profile.name());
                continue;
            }
            // A profile fires once per press, on the tick it enters held. A chord for the profile
            // already current only marks the chord as held.
            if (held.add(profile.name()) && !profiles.isCurrent(profile.name())) {
                profiles.apply(profile.name());
                onSwitched.accept(profile.name());
            }
        }
    }

    private static boolean allDown(List<String> keyNames) {
        for (String keyName : keyNames) {
            InputConstants.Key key;
            try {
                // A key name that cannot be resolved makes the whole chord count as not pressed,
                // so that hotkey can never fire.
                key = InputConstants.getKey(keyName);
            } catch (IllegalArgumentException e) {
                return false;
            }
            if (!Input.isDown(key)) {
                return false;
            }
        }
        return true;
    }
}

package org.dalvenor.keybindprofiles.compat;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;

/** Reads the held state of keys straight from the window, whatever they are bound to. */
public final class Input {

    private Input() {
    }

    /** Whether that keyboard key or mouse button is held now. */
    public static boolean isDown(InputConstants.Key key) {
        // Polls the state on every call, unlike a KeyMapping, which counts clicks between ticks.
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key);
    }
}

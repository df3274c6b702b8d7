package org.dalvenor.keybindprofiles.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opens screens and reads the open one. */
public final class Screens {

    private Screens() {
    }

    public static void open(Screen screen) {
        // The screen open before is replaced. It comes back only if the new screen reopens it, as
        // the mod's screens do with their parent.
        Minecraft.getInstance().setScreen(screen);
    }

    /** The open screen, or null in game. */
    public static Screen current() {
        // Read on every call; callers must handle null.
        return Minecraft.getInstance().screen;
    }
}

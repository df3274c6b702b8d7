// Stand-in for the game's window: its scaled size and which keys and mouse buttons are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    final Set<InputConstants.Key> held = new HashSet<>();

    /**
     * The size is fixed here, while the game's follows the window.
     */
    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 480;
    }

    public void setHeld(InputConstants.Key key, boolean down) {
        if (down) {
            held.add(key);
        } else {
            held.remove(key);
        }
    }
}

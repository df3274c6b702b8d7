package org.dalvenor.keybindprofiles.input;

import net.minecraft.network.chat.Component;

/**
 * What the HUD toast says: the profile that was just applied, and for how long it
 * stays.
 */
public final class SwitchNotice {
    private static final long VISIBLE_MS = 3000;
    private static final long FADE_MS = 500;

    private String profileName;
    private long shownAtMillis;

    public void show(String profileName) {
        this.profileName = profileName;
        // Showing again restarts the timer and replaces the name on display.
        this.shownAtMillis = System.currentTimeMillis();
    }

    public Component text() {
        return Component.translatable("keybindprofiles.notice.applied", profileName);
    }

    /** Full opacity until the last FADE_MS of visibility, then a linear fade-out. */
    public int alpha() {
        if (profileName == null) {
            return 0;
        }
        long age = System.currentTimeMillis() - shownAtMillis;
        if (age >= VISIBLE_MS) {
            // Clearing the name once time is up makes later calls return 0 at once.
            profileName = null;
            return 0;
        }
        long fadeLeft = VISIBLE_MS - age;
        // Example: at age 2800 ms, 200 ms are left, so the alpha is 255 * 200 / 500 = 102.
        return fadeLeft >= FADE_MS ? 255 : (int) (255 * fadeLeft / FADE_MS);
    }
}

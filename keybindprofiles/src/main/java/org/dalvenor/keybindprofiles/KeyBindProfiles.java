package org.dalvenor.keybindprofiles;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.KeyMappings;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.gui.ProfilesScreen;
import org.dalvenor.keybindprofiles.input.ProfileHotkeys;
import org.dalvenor.keybindprofiles.input.SwitchNotice;
import org.dalvenor.keybindprofiles.platform.Platform;
import org.dalvenor.keybindprofiles.profile.LiveBindings;
import org.dalvenor.keybindprofiles.profile.ProfileManager;
import org.dalvenor.keybindprofiles.profile.ProfileRepository;
import org.dalvenor.keybindprofiles.server.ServerAutoSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared core both loader entrypoints call: it owns the profiles, the open key, the hotkeys,
 * the server switch and the switch notice.
 */
public final class KeyBindProfiles {

    /**
     * Shared by every class of the mod, under the mod's id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("keybindprofiles");

    /** Distance of the notice from the top of the screen, in pixels. */
    private static final int NOTICE_Y = 12;

    private static KeyMapping openKey;
    private static ProfileManager profiles;
    private static SwitchNotice notice;
    private static ProfileHotkeys hotkeys;
    private static ServerAutoSwitch serverSwitch;
    /**
     * Set on the first tick only, so the saved profile is put back once per game run and never
     * over a later switch.
     */
    private static boolean restored;

    private KeyBindProfiles() {
    }

    /** Builds the parts once, before the loader registers the key and the hooks. */
    public static void init(Platform platform) {
        // Profiles come first, because the hotkeys and the server switch are handed this manager
        // when they are built.
        profiles = new ProfileManager(new ProfileRepository(platform.configDir().resolve("keybindprofiles")),
                new LiveBindings(platform));
        notice = new SwitchNotice();
        // The notice must exist before this line, since notice::show reads the field now and would
        // throw on null.
        hotkeys = new ProfileHotkeys(profiles, notice::show);
        serverSwitch = new ServerAutoSwitch(profiles, notice::show);
        openKey = KeyMappings.create("key.keybindprofiles.open", KeyMappings.KEY_O, "keybindprofiles");
    }

    public static KeyMapping openKey() {
        return openKey;
    }

    public static ProfileManager profiles() {
        return profiles;
    }

    public static void onClientTick(Minecraft client) {
        // The game's options exist only once the client ticks, so the current profile is put back
        // here and not in init.
        if (!restored) {
            // Set before the restore, so a restore that throws is not tried again on every tick.
            restored = true;
            profiles.restoreCurrentOnStartup();
        }
        // Drains every press counted since the last tick. The screen open at that moment becomes
        // the parent.
        while (openKey.consumeClick()) {
            openManager(Screens.current());
        }
        hotkeys.tick(client);
        serverSwitch.tick(client);
    }

    /** The next server joined is matched again, even at the same address. */
    public static void onDisconnect() {
        serverSwitch.reset();
    }

    /** Matches the connected server again at once, after a profile's server list changed. */
    public static void recheckServer() {
        // Clearing first makes the tick match again even when the address has not changed.
        serverSwitch.reset();
        serverSwitch.tick(Minecraft.getInstance());
    }

    /**
     * Screens.current() gives null in game, so parent may be null.
     */
    public static void openManager(Screen parent) {
        Screens.open(new ProfilesScreen(parent));
    }

    /** Draws the switch notice centred near the top, fading with the notice's alpha. */
    public static void renderNotice(Canvas canvas) {
        int alpha = notice.alpha();
        // A fully faded notice draws nothing.
        if (alpha == 0) {
            return;
        }
        int centerX = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        // The alpha goes into the top byte over white, so alpha is expected in 0 to 255: 128 gives
        // 0x80FFFFFF.
        canvas.centeredText(notice.text(), centerX, NOTICE_Y, alpha << 24 | 0xFFFFFF);
    }
}

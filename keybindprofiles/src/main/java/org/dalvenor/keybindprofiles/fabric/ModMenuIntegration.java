package org.dalvenor.keybindprofiles.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import org.dalvenor.keybindprofiles.gui.ProfilesScreen;

/** Mod Menu entrypoint: opens the profile manager as the config screen. */
public final class ModMenuIntegration implements ModMenuApi {
    /**
     * Mod Menu calls this when its config button is pressed.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The factory passes the parent screen to the ProfilesScreen constructor.
        return ProfilesScreen::new;
    }
}

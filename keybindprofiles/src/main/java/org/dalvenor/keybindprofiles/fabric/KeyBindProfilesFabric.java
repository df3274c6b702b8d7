/*
 * Fabric client entrypoint that connects the shared KeyBindProfiles logic to Fabric. It first
 * hands KeyBindProfiles a Fabric-backed Platform, then registers the open-profiles key, the HUD
 * notice renderer, tick and disconnect callbacks, and a screen-init hook that adds missing profile
 * buttons.
 */
package org.dalvenor.keybindprofiles.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.gui.ControlsScreenButtons;
import org.dalvenor.keybindprofiles.platform.Platform;

public final class KeyBindProfilesFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The platform is handed over before openKey() or any callback is reached.
        KeyBindProfiles.init(new FabricPlatform());

        FabricHooks.registerKeyMapping(KeyBindProfiles.openKey());

        FabricHooks.registerHud(KeyBindProfiles::renderNotice);

        // Runs once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(KeyBindProfiles::onClientTick);
        // The handler and client arguments are dropped; only the fact of disconnecting is passed
        // on.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> KeyBindProfiles.onDisconnect());

        // adds any profile buttons the freshly initialised screen is missing
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
                FabricHooks.widgets(screen).addAll(ControlsScreenButtons.missingButtons(screen)));
    }

    /** Fabric has no key modifiers, so {@link #setKey} ignores the modifier argument. */
    private static final class FabricPlatform implements Platform {
        @Override public Path configDir() { return FabricLoader.getInstance().getConfigDir(); }
        /**
         * Every mapping reports an empty modifier.
         */
        @Override public String keyModifier(KeyMapping mapping) { return ""; }
        @Override public void setKey(KeyMapping mapping, String keyName, String modifier) {
            // keyName must be in the form InputConstants.getKey parses, such as "key.keyboard.a";
            // the modifier argument is dropped.
            mapping.setKey(InputConstants.getKey(keyName));
        }
    }
}

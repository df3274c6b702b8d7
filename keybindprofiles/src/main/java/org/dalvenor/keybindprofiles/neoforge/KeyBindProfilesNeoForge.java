/*
 * Client-only NeoForge entrypoint that hands the shared code a Platform backed by NeoForge, then
 * subscribes the shared code to loader events. On the mod bus these are key mapping registration
 * and HUD layer registration; on the game bus they are client ticks, logout and screen init.
 * KeyBindProfiles.init runs first, before any listener is added. NeoForgePlatform converts between
 * KeyMapping modifiers and the plain strings that profiles store.
 */
package org.dalvenor.keybindprofiles.neoforge;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.NeoForge;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.gui.ControlsScreenButtons;
import org.dalvenor.keybindprofiles.gui.ProfilesScreen;
import org.dalvenor.keybindprofiles.platform.Platform;

/**
 * NeoForge entrypoint: wires the shared code to NeoForge's events, with
 * {@link NeoForgePlatform} supplying the loader-specific parts.
 */
@Mod(value = "keybindprofiles", dist = Dist.CLIENT)
public final class KeyBindProfilesNeoForge {

    public KeyBindProfilesNeoForge(IEventBus modBus, ModContainer container) {
        KeyBindProfiles.init(new NeoForgePlatform());

        /* Registers the key that opens the profile manager. */
        modBus.addListener(RegisterKeyMappingsEvent.class,
                event -> event.register(KeyBindProfiles.openKey()));

        NeoForgeHud.register(modBus);

        // The Post phase runs the shared per-tick logic once after each client tick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class,
                event -> KeyBindProfiles.onClientTick(Minecraft.getInstance()));

        // Leaving a server is passed on through onDisconnect.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class,
                event -> KeyBindProfiles.onDisconnect());

        /* Adds the profile buttons to screens that did not get them from the footer. */
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class,
                event -> ControlsScreenButtons.missingButtons(event.getScreen())
                        .forEach(event::addListener));

        /* The config button in the mods list. */
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new ProfilesScreen(parent));
    }

    /** Platform hooks backed by NeoForge. */
    private static final class NeoForgePlatform implements Platform {

        @Override
        public Path configDir() {
            return FMLPaths.CONFIGDIR.get();
        }

        @Override
        public String keyModifier(KeyMapping mapping) {
            KeyModifier modifier = mapping.getKeyModifier();
            // NONE becomes the empty string, as the Platform contract asks; any other modifier is
            // stored by its enum name, for example SHIFT.
            return modifier == KeyModifier.NONE ? "" : modifier.name();
        }

        @Override
        public void setKey(KeyMapping mapping, String keyName, String modifier) {
            // LiveBindings.apply catches an IllegalArgumentException from this call and leaves
            // that binding unchanged.
            mapping.setKeyModifierAndCode(parseModifier(modifier), InputConstants.getKey(keyName));
        }

        /**
         * Inverse of keyModifier: null, empty or unrecognized names fall back to NONE rather than
         * failing, so "shift" gives SHIFT and "hyper" gives NONE.
         */
        private static KeyModifier parseModifier(String name) {
            if (name == null || name.isEmpty()) {
                return KeyModifier.NONE;
            }
            try {
                // Locale.ROOT keeps the upper-casing independent of the user's locale.
                return KeyModifier.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return KeyModifier.NONE;
            }
        }
    }
}

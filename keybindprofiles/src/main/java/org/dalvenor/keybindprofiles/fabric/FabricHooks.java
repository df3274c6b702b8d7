/*
 * Wraps the Fabric API calls the client entrypoint needs as static pass-throughs: registering a
 * key mapping, getting a screen's widget list, and adding a HUD layer.
 */
package org.dalvenor.keybindprofiles.fabric;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.Ids;

/**
 * Fabric API touch points used by {@link KeyBindProfilesFabric}.
 */
final class FabricHooks {
    private FabricHooks() {}

    static void registerKeyMapping(KeyMapping mapping) {
        KeyMappingHelper.registerKeyMapping(mapping);
    }

    /**
     * KeyBindProfilesFabric adds buttons straight into the returned list, so it relies on this
     * being the screen's own widget list.
     */
    static List<AbstractWidget> widgets(Screen screen) {
        return Screens.getWidgets(screen);
    }

    /** Draws the switch notice after every vanilla HUD element. */
    static void registerHud(Consumer<Canvas> renderer) {
        // Every HUD frame wraps the graphics in a new Canvas before handing it to the renderer;
        // the delta tracker is not passed on.
        HudElementRegistry.addLast(Ids.of("keybindprofiles", "switch_notice"),
                (graphics, deltaTracker) -> renderer.accept(new Canvas(graphics)));
    }
}

/*
 * Adds a GUI layer drawn above all others that wraps each frame's graphics in a Canvas and lets
 * the shared code draw the profile switch notice.
 */
package org.dalvenor.keybindprofiles.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.Ids;

/** Registers the HUD layer that shows the profile switch notice. */
final class NeoForgeHud {

    private NeoForgeHud() {}

    static void register(IEventBus modBus) {
        modBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                Ids.of("keybindprofiles", "switch_notice"),
                (graphics, deltaTracker) -> KeyBindProfiles.renderNotice(new Canvas(graphics))));
    }
}

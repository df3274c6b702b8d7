/*
 * Supplies one corner button for a key-binds screen unless the screen was marked as having its own
 * footer control through markFooterHandled. missingButtons builds the button once per screen
 * instance and remembers it, so later calls return an empty list while that button is still among
 * the screen's children. While an edit session is active, the button discards the session's
 * changes and closes the screen. Otherwise it opens the profile manager on top of that screen.
 */
package org.dalvenor.keybindprofiles.gui;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.profile.ProfileEditSession;

public final class ControlsScreenButtons {

    private static final int MARGIN = 3;
    private static final int HEIGHT = 16;

    /**
     * Weak keys let discarded screens drop out of both collections without any explicit removal.
     */
    private static final Set<Screen> FOOTER_HANDLED =
            Collections.newSetFromMap(new WeakHashMap<>());

    private static final Map<Screen, Button> CORNER_BUTTONS = new WeakHashMap<>();

    private ControlsScreenButtons() {
    }

    public static void markFooterHandled(Screen screen) {
        FOOTER_HANDLED.add(screen);
    }

    public static List<Button> missingButtons(Screen screen) {
        if (!(screen instanceof KeyBindsScreen) || FOOTER_HANDLED.contains(screen)) {
            return List.of();
        }
        Button existing = CORNER_BUTTONS.get(screen);
        // If the screen's children no longer include the remembered button, a new one is built and
        // replaces it in the map.
        if (existing != null && screen.children().contains(existing)) {
            return List.of();
        }
        // The cancel button is at most 160 wide or a third of the screen, and the open button at
        // most 100 or a quarter. On a 300-wide screen they come out at 100 and 75.
        Button button = ProfileEditSession.active()
                .map(session -> Button
                        .builder(Component.translatable("keybindprofiles.editor.cancel_named", session.profileName()),
                                pressed -> {
                                    session.discardChanges();
                                    screen.onClose();
                                })
                        .width(Math.min(160, screen.width / 3))
                        .build())
                .orElseGet(() -> Button
                        .builder(Component.translatable("keybindprofiles.open"),
                                pressed -> KeyBindProfiles.openManager(screen))
                        .width(Math.min(100, screen.width / 4))
                        .build());
        button.setX(MARGIN);
        button.setY(MARGIN);
        button.setHeight(HEIGHT);
        CORNER_BUTTONS.put(screen, button);
        return List.of(button);
    }
}

package org.dalvenor.keybindprofiles.compat;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/**
 * Factories for {@link KeyMapping}s and helpers for key names.
 */
public final class KeyMappings {

    /** The value of an unbound key. */
    public static final int UNBOUND = InputConstants.UNKNOWN.getValue();

    /** Key code for the B key. */
    public static final int KEY_B = 66;

    /** Key code for the O key. */
    public static final int KEY_O = 79;

    /** Key code for the right Alt key. */
    public static final int RIGHT_ALT = 346;

    /** Key code for the main Enter key. */
    public static final int KEY_ENTER = 257;

    /** Key code for the numpad Enter key. */
    public static final int KEY_NUMPAD_ENTER = 335;

    /** Key code for the Escape key. */
    public static final int KEY_ESCAPE = 256;

    /** Key code for the Backspace key. */
    public static final int KEY_BACKSPACE = 259;

    /**
     * Keyed by category id, so each category is registered once however many bindings use it;
     * registering the same id twice is avoided.
     */
    private static final Map<String, KeyMapping.Category> CATEGORIES = new HashMap<>();

    private KeyMappings() {
    }

    /** A keyboard binding in a category created on first use. */
    public static KeyMapping create(String name, int defaultKey, String categoryId) {
        // The category is created on the first call for an id and reused afterwards; the id is
        // passed to Ids.of with "keys".
        KeyMapping.Category category = CATEGORIES.computeIfAbsent(categoryId,
                id -> KeyMapping.Category.register(Ids.of(id, "keys")));
        return new KeyMapping(name, keyboard(), defaultKey, category);
    }

    /** A keyboard binding in the plain "Misc" group. */
    public static KeyMapping createInMisc(String name, int defaultKey) {
        return new KeyMapping(name, keyboard(), defaultKey, KeyMapping.Category.MISC);
    }

    /** Name of a keyboard key as known to {@link InputConstants}. */
    public static String keyboardKeyName(int key) {
        // getOrCreate means any code yields a name, even one the key table does not list.
        return keyboard().getOrCreate(key).getName();
    }

    /** Name of a mouse button as known to {@link InputConstants}. */
    public static String mouseKeyName(int button) {
        return InputConstants.Type.MOUSE.getOrCreate(button).getName();
    }

    private static InputConstants.Type keyboard() {
        return InputConstants.Type.KEYBOARD;
    }
}

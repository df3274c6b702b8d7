/*
 * Turns a list of stored key names into one display text joined with " + ", or into a "none" text
 * when the list is empty.
 */
package org.dalvenor.keybindprofiles.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class HotkeyText {

    private HotkeyText() {
    }

    static Component of(List<String> keyNames) {
        if (keyNames.isEmpty()) {
            return Component.translatable("keybindprofiles.hotkey.none");
        }
        MutableComponent text = Component.empty();
        for (int i = 0; i < keyNames.size(); i++) {
            if (i > 0) {
                text.append(" + ");
            }
            text.append(displayName(keyNames.get(i)));
        }
        return text;
    }

    /**
     * A name that InputConstants cannot parse throws IllegalArgumentException and is shown as its
     * raw literal name instead of breaking the whole label.
     */
    private static Component displayName(String keyName) {
        try {
            return InputConstants.getKey(keyName).getDisplayName();
        } catch (IllegalArgumentException e) {
            return Component.literal(keyName);
        }
    }
}

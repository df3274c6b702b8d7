// Stand-in for NeoForge's key modifier: Control, Shift or Alt held with a binding's key.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import net.minecraft.client.Minecraft;

public enum KeyModifier {
    /**
     * On macOS, NeoForge's CONTROL means the Command keys; this stub always uses the Control keys.
     */
    CONTROL(341, 345), SHIFT(340, 344), ALT(342, 346), NONE;

    private final int[] keys;

    KeyModifier(int... keys) {
        this.keys = keys;
    }

    public static KeyModifier getActiveModifier() {
        return Arrays.stream(values()).filter(KeyModifier::isActive).findFirst().orElse(NONE);
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        return key.getType() == InputConstants.Type.KEYBOARD
                && Arrays.stream(values()).anyMatch(modifier -> Arrays.stream(modifier.keys).anyMatch(code -> code == key.getValue()));
    }

    public boolean isActive() {
        return Arrays.stream(keys).anyMatch(code -> InputConstants.isKeyDown(Minecraft.getInstance().getWindow(),
                InputConstants.Type.KEYBOARD.getOrCreate(code)));
    }
}

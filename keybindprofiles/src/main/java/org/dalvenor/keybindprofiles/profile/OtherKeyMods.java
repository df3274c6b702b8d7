package org.dalvenor.keybindprofiles.profile;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.KeyMapping;

import org.dalvenor.keybindprofiles.KeyBindProfiles;

/**
 * Resets state that other key mods keep in the live bindings, right before the options are
 * reloaded. Everything here is best-effort.
 */
final class OtherKeyMods {

    /** NoMoreKeyUnbinds alternative bindings, named like {@code ...%1}. */
    private static final Pattern NMUK_ALTERNATIVE = Pattern.compile(".+%\\d+$");

    /** Amecs: {@code AmecsKeyModifiersApi.resetBoundModifiers(KeyMapping)}, or null if absent. */
    private static final Method AMECS_RESET = findAmecsReset();

    private OtherKeyMods() {}

    static void resetBeforeLoad(KeyMapping[] mappings, Map<String, String> profileKeys) {
        for (KeyMapping mapping : mappings) {
            /* An alternative binding that the incoming profile does not bind gets unbound. */
            if (NMUK_ALTERNATIVE.matcher(mapping.getName()).matches()
                    && !profileKeys.containsKey(mapping.getName())) {
                mapping.setKey(InputConstants.UNKNOWN);
            }

            // Runs for every mapping while Amecs is installed; a failure on one mapping does not
            // stop the rest.
            if (AMECS_RESET != null) {
                try {
                    AMECS_RESET.invoke(null, mapping);
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    KeyBindProfiles.LOGGER.debug("Amecs could not reset modifiers of {}",
                            mapping.getName(), ex);
                }
            }
        }
    }

    /**
     * Looked up once when the class loads. If the class or method is missing, or cannot link, the
     * result is null and the Amecs step is skipped.
     */
    private static Method findAmecsReset() {
        try {
            Class<?> api = Class.forName(
                    "de.siphalor.amecs.key_modifiers.api.AmecsKeyModifiersApi");
            return api.getMethod("resetBoundModifiers", KeyMapping.class);
        } catch (ReflectiveOperationException | LinkageError ex) {
            return null;
        }
    }
}

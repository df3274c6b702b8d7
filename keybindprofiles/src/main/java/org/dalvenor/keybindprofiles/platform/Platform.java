package org.dalvenor.keybindprofiles.platform;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;

/** The small set of loader-specific things the shared code needs. */
public interface Platform {

    /** The directory where the mod keeps its config files. */
    Path configDir();

    /** The name of the modifier bound to a key, or empty if there is none. */
    String keyModifier(KeyMapping mapping);

    /** Binds a key together with its modifier. */
    void setKey(KeyMapping mapping, String keyName, String modifierName);
}

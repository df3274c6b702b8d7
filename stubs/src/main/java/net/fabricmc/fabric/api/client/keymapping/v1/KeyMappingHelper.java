// Stand-in for Fabric API's key mapping registration: the mappings join the game's options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** Read by the game when it builds its options. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        REGISTERED.add(mapping);
        return mapping;
    }
}

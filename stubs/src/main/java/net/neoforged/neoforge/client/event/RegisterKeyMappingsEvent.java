// Stand-in for NeoForge's key mapping registration event, posted on the mod bus.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Read by the game when it builds its options. */
    public final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }
}

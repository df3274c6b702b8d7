// Stand-in for the game loaders' Mixin bootstrap: Mixin's global properties, kept in a map.
package stubs.launch;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/**
 * Global property store that Mixin finds through META-INF/services.
 */
public final class GlobalProperties implements IGlobalPropertyService {

    private record Key(String name) implements IPropertyKey {
    }

    private final Map<IPropertyKey, Object> values = new HashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) values.getOrDefault(key, defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        return Objects.toString(values.get(key), defaultValue);
    }
}

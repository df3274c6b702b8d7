// Stand-in for the game's KeyMapping, with NeoForge's key modifier: name, default key, key, category,
// click count and held state, and the lookup from keys to the mappings bound to them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int code, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(code);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
        resetMapping();
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    public String saveString() {
        return key.getName();
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.keyModifier = modifier;
        this.key = key;
    }

    /** The key as the Controls screen shows it, with the modifier in front. */
    public Component getTranslatedKeyMessage() {
        return keyModifier == KeyModifier.NONE ? key.getDisplayName()
                : Component.literal(keyModifier.name() + " + ").append(key.getDisplayName());
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A press in game: every mapping bound to the key is clicked. */
    public static void click(InputConstants.Key key) {
        // Every mapping on the key counts as clicked whatever its key modifier, as set does for
        // the held state, while with NeoForge the modifier has to be held for the mapping to act.
        MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.clickCount++);
    }

    public static void set(InputConstants.Key key, boolean down) {
        MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.down = down);
    }

    public static void resetMapping() {
        MAP.clear();
        ALL.values().forEach(mapping -> MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping));
    }

    public static void releaseAll() {
        ALL.values().forEach(mapping -> {
            mapping.down = false;
            mapping.clickCount = 0;
        });
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        public static final Category INVENTORY = register(Identifier.fromNamespaceAndPath("minecraft", "inventory"));
        public static final Category GAMEPLAY = register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));
        public static final Category MISC = register(Identifier.fromNamespaceAndPath("minecraft", "misc"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            SORT_ORDER.add(category);
            return category;
        }

        public int sortOrder() {
            return SORT_ORDER.indexOf(this);
        }

        public Component label() {
            return Component.translatable("key.category." + id.namespace() + "." + id.path());
        }
    }
}

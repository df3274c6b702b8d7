// Stand-in for the game's InputConstants: keyboard keys numbered as GLFW numbers them, as the game and the
// mod's KeyMappings constants do, and mouse buttons from 0, with names such as key.keyboard.b and key.mouse.left.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    private InputConstants() {
    }

    /** Throws IllegalArgumentException for a name no key has. */
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (int code = -1; code < 349 && name.startsWith(type.prefix); code++) {
                if (type.getOrCreate(code).getName().equals(name)) {
                    return type.getOrCreate(code);
                }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public static boolean isKeyDown(Window window, Key key) {
        // Answers from the set that Window.setHeld fills, where the game asks GLFW for the key's
        // current state.
        return window.held.contains(key);
    }

    public enum Type {
        KEYBOARD("key.keyboard."), MOUSE("key.mouse.");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c, prefix + (this == MOUSE ? mouseName(c) : keyName(c))));
        }

        private static String mouseName(int code) {
            return code >= 0 && code < 3 ? new String[] {"left", "right", "middle"}[code] : String.valueOf(code + 1);
        }

        private static String keyName(int code) {
            if (code >= 65 && code <= 90) {
                return String.valueOf((char) ('a' + code - 65));
            }
            if (code >= 48 && code <= 57) {
                return String.valueOf(code - 48);
            }
            if (code >= 290 && code <= 301) {
                return "f" + (code - 289);
            }
            return switch (code) {
                case -1 -> "unknown";
                case 32 -> "space";
                case 256 -> "escape";
                case 257 -> "enter";
                case 258 -> "tab";
                case 259 -> "backspace";
                case 262 -> "right";
                case 263 -> "left";
                case 264 -> "down";
                case 265 -> "up";
                case 335 -> "keypad.enter";
                case 340 -> "left.shift";
                case 341 -> "left.control";
                case 342 -> "left.alt";
                case 344 -> "right.shift";
                case 345 -> "right.control";
                case 346 -> "right.alt";
                // Keyboard codes not named above are named by their number here, so comma (44)
                // becomes key.keyboard.44, while the game gives such keys word names such as
                // key.keyboard.comma.
                default -> String.valueOf(code);
            };
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** "key.keyboard.left.control" shows as "Left Control", "key.mouse.right" as "Mouse Right". */
        public Component getDisplayName() {
            StringBuilder text = new StringBuilder(type == Type.MOUSE ? "Mouse" : "");
            for (String word : name.substring(type.prefix.length()).split("\\.")) {
                text.append(text.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return Component.literal(text.toString());
        }
    }
}

// Stand-in for the game's Options: the usual key mappings plus those mods registered, saved to and
// loaded from options.txt in the game directory as key_<name>:<key name>[:<MODIFIER>] lines.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.neoforge.client.settings.KeyModifier;

public class Options {
    public final KeyMapping[] keyMappings;
    private final Path file;

    public Options(File gameDirectory, List<KeyMapping> modMappings) {
        KeyMapping.Category movement = KeyMapping.Category.MOVEMENT;
        KeyMapping.Category inventory = KeyMapping.Category.INVENTORY;
        KeyMapping.Category gameplay = KeyMapping.Category.GAMEPLAY;
        InputConstants.Type keyboard = InputConstants.Type.KEYBOARD;
        List<KeyMapping> mappings = new ArrayList<>(List.of(
                new KeyMapping("key.forward", keyboard, 87, movement),
                new KeyMapping("key.left", keyboard, 65, movement),
                new KeyMapping("key.back", keyboard, 83, movement),
                new KeyMapping("key.right", keyboard, 68, movement),
                new KeyMapping("key.jump", keyboard, 32, movement),
                new KeyMapping("key.sneak", keyboard, 340, movement),
                new KeyMapping("key.inventory", keyboard, 69, inventory),
                new KeyMapping("key.drop", keyboard, 81, inventory),
                new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, gameplay),
                new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, gameplay),
                new KeyMapping("key.screenshot", keyboard, 291, KeyMapping.Category.MISC)));
        mappings.addAll(modMappings);
        this.keyMappings = mappings.toArray(KeyMapping[]::new);
        this.file = gameDirectory.toPath().resolve("options.txt");
    }

    public void load() {
        if (!Files.exists(file)) {
            return;
        }
        try (Stream<String> lines = Files.lines(file)) {
            lines.filter(line -> line.startsWith("key_")).map(line -> line.substring(4).split(":")).forEach(parts ->
                    Arrays.stream(keyMappings).filter(mapping -> mapping.getName().equals(parts[0])).forEach(mapping -> {
                        try {
                            KeyModifier modifier = parts.length > 2 ? KeyModifier.valueOf(parts[2]) : KeyModifier.NONE;
                            mapping.setKeyModifierAndCode(modifier, InputConstants.getKey(parts[1]));
                        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
                            System.err.println("Skipping bad option line for " + parts[0]);
                        }
                    }));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        KeyMapping.resetMapping();
    }

    public void save() {
        StringBuilder out = new StringBuilder();
        // Only key lines are written, so any other settings in options.txt are lost on save, while
        // the game writes all of its options to the file.
        for (KeyMapping mapping : keyMappings) {
            out.append("key_").append(mapping.getName()).append(':').append(mapping.saveString());
            if (mapping.getKeyModifier() != KeyModifier.NONE) {
                out.append(':').append(mapping.getKeyModifier().name());
            }
            out.append('\n');
        }
        try {
            Files.writeString(file, out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}

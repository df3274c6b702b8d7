package org.dalvenor.keybindprofiles.profile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.platform.Platform;

/**
 * Everything that is bound right now: every key of {@code Options} plus the contents
 * of other mods' key-binding files that live beside {@code options.txt}.
 */
public final class LiveBindings {

    /**
     * keys maps a mapping name to its saved key string. modifiers holds only mappings that have a
     * modifier. companionFiles maps a file name to its content, or is null.
     */
    public record Snapshot(Map<String, String> keys, Map<String, String> modifiers,
                           Map<String, String> companionFiles) {}

    /** Other mods' key-binding files. */
    private static final String COMPANION_GLOB = "options.*.txt";

    private final Platform platform;

    public LiveBindings(Platform platform) {
        this.platform = platform;
    }

    public Snapshot capture() {
        Minecraft client = Minecraft.getInstance();
        // Saving first writes the current bindings to disk, so the other mods' files read below
        // match what is bound now.
        client.options.save();

        Map<String, String> keys = new HashMap<>();
        Map<String, String> modifiers = new HashMap<>();
        for (KeyMapping mapping : client.options.keyMappings) {
            keys.put(mapping.getName(), mapping.saveString());
            String modifier = platform.keyModifier(mapping);
            // Bindings with no modifier are left out, so a missing entry means no modifier.
            if (!modifier.isEmpty()) {
                modifiers.put(mapping.getName(), modifier);
            }
        }
        return new Snapshot(keys, modifiers, readCompanionFiles(client.gameDirectory.toPath()));
    }

    /** The values are written straight through to the live bindings, then to {@code options.txt}. */
    public void apply(Snapshot bindings) {
        Minecraft client = Minecraft.getInstance();
        for (KeyMapping mapping : client.options.keyMappings) {
            String key = bindings.keys().get(mapping.getName());
            // Mappings the snapshot does not name, such as those from mods added later, keep their
            // current key.
            if (key != null) {
                try {
                    platform.setKey(mapping, key, bindings.modifiers().getOrDefault(mapping.getName(), ""));
                } catch (IllegalArgumentException ex) {
                    /* A key the game does not know: leave the binding alone. */
                    KeyBindProfiles.LOGGER.warn("Ignoring unknown key '{}' for {}", key, mapping.getName());
                }
            }
        }
        // Rebuilds the key lookup after the keys have changed, before the options are saved.
        KeyMapping.resetMapping();
        client.options.save();

        // A null map means these files were never captured, so the files on disk are left as they
        // are.
        if (bindings.companionFiles() != null) {
            /* Clear what other key mods would otherwise keep from the outgoing bindings. */
            OtherKeyMods.resetBeforeLoad(client.options.keyMappings, bindings.keys());
            writeCompanionFiles(client.gameDirectory.toPath(), bindings.companionFiles());
            /* Reload the options so the written files take effect. */
            client.options.load();
        }

        // The reload may have changed the keys again, so the lookup is rebuilt, and releaseAll
        // clears any keys held down across the switch.
        KeyMapping.resetMapping();
        KeyMapping.releaseAll();
    }

    private static Map<String, String> readCompanionFiles(Path gameDir) {
        Map<String, String> files = new HashMap<>();
        // A read error stops the scan part way through and gives null, not the files read so far,
        // so applying this snapshot leaves the files on disk alone.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(gameDir, COMPANION_GLOB)) {
            for (Path file : stream) {
                String content = Files.readString(file, StandardCharsets.UTF_8);
                // Files matching the name but holding other settings are not captured.
                if (isKeyFile(content)) {
                    files.put(file.getFileName().toString(), content);
                }
            }
        } catch (IOException ex) {
            KeyBindProfiles.LOGGER.warn("Could not read key files of other mods in {}", gameDir, ex);
            return null;
        }
        return files;
    }

    /**
     * Deletes key files that are not part of the given set, then writes the given files back;
     * only {@code options.*.txt} names directly inside the game directory are written.
     */
    private static void writeCompanionFiles(Path gameDir, Map<String, String> files) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(gameDir, COMPANION_GLOB)) {
            for (Path existing : stream) {
                String name = existing.getFileName().toString();
                // Only files that look like key files are deleted, so other options.*.txt files
                // stay. One that cannot be read or deleted stays too, and the rest go on.
                try {
                    if (!files.containsKey(name) && isKeyFile(Files.readString(existing, StandardCharsets.UTF_8))) {
                        Files.delete(existing);
                    }
                } catch (IOException ex) {
                    KeyBindProfiles.LOGGER.warn("Could not remove key file {}", existing, ex);
                }
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                // Names come from stored profiles. After normalizing, anything outside the game
                // directory, or options.txt itself, is skipped.
                Path target = gameDir.resolve(file.getKey()).normalize();
                String name = target.getFileName().toString();
                boolean isCompanionName = name.startsWith("options.") && name.endsWith(".txt")
                        && !name.equals("options.txt");
                if (isCompanionName && target.getParent().equals(gameDir.normalize())) {
                    Files.writeString(target, file.getValue(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException ex) {
            KeyBindProfiles.LOGGER.warn("Could not write key files of other mods in {}", gameDir, ex);
        }
    }

    /** A key file has at least one non-blank line, and every such line starts with {@code key_}. */
    private static boolean isKeyFile(String content) {
        List<String> lines = content.lines().filter(line -> !line.isBlank()).toList();
        // An empty or blank-only file is not a key file.
        return !lines.isEmpty() && lines.stream().allMatch(line -> line.startsWith("key_"));
    }
}

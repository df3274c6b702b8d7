/*
 * Stores key-binding profiles as pretty-printed JSON files ending in ".kbp" in one directory, plus
 * a plain text file holding the current profile's name. loadAll scans the directory and rebuilds
 * the name-to-file map that save and delete rely on. Until loadAll has run, save cannot find a
 * profile's existing file, so it writes to a new suffixed file instead. Every write goes to a
 * sibling ".tmp" file that is then moved over the target. I/O and parse failures are logged and
 * never thrown to callers.
 */
package org.dalvenor.keybindprofiles.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.dalvenor.keybindprofiles.KeyBindProfiles;

public final class ProfileRepository {
    private static final String EXTENSION = ".kbp";
    private static final String CURRENT_PROFILE_FILE = "current_profile.txt";
    /**
     * Matches path separators, the characters Windows forbids in file names, and control
     * characters; each match becomes an underscore.
     */
    private static final Pattern UNSAFE_FILE_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");
    /**
     * Matches runs of dots or whitespace at either end of a name, which are stripped.
     */
    private static final Pattern EDGE_DOTS_AND_SPACES = Pattern.compile("^[.\\s]+|[.\\s]+$");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path directory;
    /**
     * Profile name to the file it was loaded from or assigned on first save; when two files carry
     * the same name, only the first one read is kept.
     */
    private final Map<String, Path> files = new HashMap<>();

    public ProfileRepository(Path directory) {
        this.directory = directory;
    }

    public Path directory() {
        return this.directory;
    }

    public List<KeyProfile> loadAll() {
        // Cleared first so profiles whose files have disappeared since the last load are
        // forgotten.
        this.files.clear();
        List<KeyProfile> profiles = new ArrayList<>();
        if (!Files.isDirectory(this.directory)) {
            return profiles;
        }
        // The glob matches only names ending in ".kbp", so leftover ".kbp.tmp" files are not read
        // as profiles.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(this.directory, "*" + EXTENSION)) {
            for (Path file : stream) {
                this.read(file).ifPresent(profile -> {
                    if (!this.files.containsKey(profile.name())) {
                        this.files.put(profile.name(), file);
                        profiles.add(profile);
                    }
                });
            }
        } catch (IOException exception) {
            KeyBindProfiles.LOGGER.error("Could not list profiles in {}", this.directory, exception);
        }
        return profiles;
    }

    public void save(KeyProfile profile) {
        // A known name keeps its original file even if the name would now sanitize differently; a
        // new name gets a free path, recorded before the write.
        Path file = this.files.computeIfAbsent(profile.name(), this::freeFileFor);
        this.writeAtomically(file, GSON.toJson(toJson(profile)));
    }

    public void delete(String name) {
        // Removing the mapping first means a later save of the same name picks a fresh path; an
        // unknown name does nothing.
        Path file = this.files.remove(name);
        if (file == null) {
            return;
        }
        try {
            Files.deleteIfExists(file);
        } catch (IOException exception) {
            KeyBindProfiles.LOGGER.error("Could not delete profile file {}", file, exception);
        }
    }

    public Optional<String> loadCurrentProfileName() {
        Path file = this.directory.resolve(CURRENT_PROFILE_FILE);
        try {
            if (Files.isRegularFile(file)) {
                // Surrounding whitespace is stripped, so a blank file means no current profile.
                String name = Files.readString(file, StandardCharsets.UTF_8).strip();
                return name.isEmpty() ? Optional.empty() : Optional.of(name);
            }
        } catch (IOException exception) {
            KeyBindProfiles.LOGGER.error("Could not read {}", file, exception);
        }
        return Optional.empty();
    }

    public void saveCurrentProfileName(String name) {
        // Null is stored as an empty file, which loadCurrentProfileName reads back as empty.
        this.writeAtomically(this.directory.resolve(CURRENT_PROFILE_FILE), name == null ? "" : name);
    }

    private Optional<KeyProfile> read(Path file) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            // Files that parse but lack either required key are skipped without a log entry.
            if (!json.has("name") || !json.has("keybindings")) {
                return Optional.empty();
            }
            // An absent keyModifiers gives an empty map, but an absent companionFiles stays null;
            // toJson writes companionFiles only when it is non-null, so a save and reload keeps
            // null and empty distinct.
            return Optional.of(new KeyProfile(
                    json.get("name").getAsString(),
                    readStringMap(json.get("keybindings")),
                    readStringMap(json.get("keyModifiers")),
                    json.has("companionFiles") ? readStringMap(json.get("companionFiles")) : null,
                    readStringList(json.get("hotkeys")),
                    readStringList(json.get("autoSwitchServers"))));
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException exception) {
            // IllegalStateException and UnsupportedOperationException come from Gson accessors,
            // for example a root that is not an object or a name that is an array.
            KeyBindProfiles.LOGGER.error("Skipping unreadable profile file {}", file, exception);
            return Optional.empty();
        }
    }

    private static JsonObject toJson(KeyProfile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("name", profile.name());
        // Copying into a TreeMap writes keys in sorted order, so saving the same profile twice
        // gives the same file.
        json.add("keybindings", GSON.toJsonTree(new TreeMap<>(profile.keys())));
        // Empty modifiers, hotkeys and servers are left out; reading an absent key yields an empty
        // map or list, so the profile reloads the same.
        if (!profile.modifiers().isEmpty()) {
            json.add("keyModifiers", GSON.toJsonTree(new TreeMap<>(profile.modifiers())));
        }
        if (profile.companionFiles() != null) {
            json.add("companionFiles", GSON.toJsonTree(new TreeMap<>(profile.companionFiles())));
        }
        if (!profile.hotkey().isEmpty()) {
            json.add("hotkeys", GSON.toJsonTree(profile.hotkey()));
        }
        if (!profile.servers().isEmpty()) {
            json.add("autoSwitchServers", GSON.toJsonTree(profile.servers()));
        }
        return json;
    }

    private static Map<String, String> readStringMap(JsonElement element) {
        Map<String, String> map = new LinkedHashMap<>();
        if (element != null && element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> {
                // Nested objects, arrays and nulls are dropped; numbers and booleans are kept as
                // their string form.
                if (entry.getValue().isJsonPrimitive()) {
                    map.put(entry.getKey(), entry.getValue().getAsString());
                }
            });
        }
        return map;
    }

    private static List<String> readStringList(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return values;
        }
        // A single value is accepted as a one-element list.
        JsonArray array;
        if (element.isJsonArray()) {
            array = element.getAsJsonArray();
        } else {
            array = new JsonArray();
            array.add(element);
        }
        for (JsonElement item : array) {
            // Only non-blank string items are kept, stripped: ["a ", "", 3] gives ["a"].
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString() && !item.getAsString().isBlank()) {
                values.add(item.getAsString().strip());
            }
        }
        return values;
    }

    private Path freeFileFor(String name) {
        // Example: "PvP: main." becomes "PvP_ main." after replacement, then "PvP_ main" once the
        // trailing dot is removed.
        String base = EDGE_DOTS_AND_SPACES.matcher(UNSAFE_FILE_CHARS.matcher(name).replaceAll("_")).replaceAll("");
        if (base.isEmpty()) {
            base = "profile";
        }
        Path candidate = this.directory.resolve(base + EXTENSION);
        int suffix = 2;
        // Checks both disk and paths already assigned in the map, so two new names that sanitize
        // alike get different files: "profile.kbp", then "profile (2).kbp", "profile (3).kbp".
        while (Files.exists(candidate) || this.files.containsValue(candidate)) {
            candidate = this.directory.resolve(base + " (" + suffix + ")" + EXTENSION);
            suffix++;
        }
        return candidate;
    }

    private void writeAtomically(Path file, String content) {
        try {
            Files.createDirectories(this.directory);
            // The temp file sits beside the target, in the same directory, so the move can replace
            // it atomically and readers see either the old or the new content.
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, content, StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException exception) {
            KeyBindProfiles.LOGGER.error("Could not write {}", file, exception);
        }
    }
}

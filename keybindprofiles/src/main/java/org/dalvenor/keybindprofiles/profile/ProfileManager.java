/*
 * Holds the profiles in memory keyed by exact name, together with the current profile's name, and
 * writes every change through to the repository at once. Names are stripped, cut to 32 characters
 * and must be unique ignoring case. create captures the live bindings, while apply pushes a
 * profile into them and marks it current. Lookups see stored profiles only after reload, which
 * restoreCurrentOnStartup calls itself.
 */
package org.dalvenor.keybindprofiles.profile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Keeps the profiles and the current one: list, create, rename, delete, apply. */
public final class ProfileManager {

    /**
     * Longer names are truncated by normalize, not rejected.
     */
    public static final int MAX_NAME_LENGTH = 32;

    public enum Result { OK, NAME_EMPTY, NAME_TAKEN, NOT_FOUND }

    private final ProfileRepository repository;
    private final LiveBindings liveBindings;

    /**
     * LinkedHashMap keeps load and insertion order; sorted builds its own ordered copy.
     */
    private final Map<String, KeyProfile> profiles = new LinkedHashMap<>();
    /**
     * Either null or the name of a loaded profile: reload drops a stored name with no profile, and
     * rename and delete keep it in step.
     */
    private String currentName;

    public ProfileManager(ProfileRepository repository, LiveBindings liveBindings) {
        this.repository = repository;
        this.liveBindings = liveBindings;
    }

    public ProfileRepository repository() {
        return repository;
    }

    public LiveBindings liveBindings() {
        return liveBindings;
    }

    // storage maintenance

    public void reload() {
        // Clearing first drops profiles that vanished from storage since the last load.
        profiles.clear();
        repository.loadAll().forEach(profile -> profiles.put(profile.name(), profile));
        currentName = repository.loadCurrentProfileName()
                .filter(profiles::containsKey)
                .orElse(null);
    }

    /**
     * Reapplies the current profile so that what is bound in the game matches what is
     * stored as the current profile.
     */
    public void restoreCurrentOnStartup() {
        reload();
        // Without a stored current profile, the live bindings are left as they are.
        if (currentName != null) {
            apply(currentName);
        }
    }

    // lookup

    public List<KeyProfile> sorted() {
        List<KeyProfile> sorted = new ArrayList<>(profiles.values());
        // Case-insensitive order, so alpha, Beta and gamma sort in that order.
        sorted.sort(Comparator.comparing(KeyProfile::name, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }

    public Optional<KeyProfile> get(String name) {
        return Optional.ofNullable(profiles.get(name));
    }

    public Optional<String> currentName() {
        return Optional.ofNullable(currentName);
    }

    public boolean isCurrent(String name) {
        return Objects.equals(currentName, name);
    }

    // edit

    public Result create(String rawName) {
        String name = normalize(rawName);
        Result check = checkNewName(name);
        if (check != Result.OK) {
            return check;
        }
        // The new profile is a snapshot of what is bound now, including other mods' key files; it
        // starts with no hotkey and no servers.
        LiveBindings.Snapshot snapshot = liveBindings.capture();
        store(new KeyProfile(name, snapshot.keys(), snapshot.modifiers(), snapshot.companionFiles(),
                List.of(), List.of()));
        return Result.OK;
    }

    public Result duplicate(String sourceName, String rawName) {
        KeyProfile source = profiles.get(sourceName);
        if (source == null) {
            return Result.NOT_FOUND;
        }
        String name = normalize(rawName);
        Result check = checkNewName(name);
        if (check != Result.OK) {
            return check;
        }
        /* The hotkey and server list are not copied to the duplicate. */
        store(source.withName(name).withHotkey(List.of()).withServers(List.of()));
        return Result.OK;
    }

    public Result rename(String oldName, String rawName) {
        KeyProfile profile = profiles.get(oldName);
        if (profile == null) {
            return Result.NOT_FOUND;
        }
        String name = normalize(rawName);
        // Compared after normalizing, so renaming "Work" to " Work " is a no-op.
        if (name.equals(oldName)) {
            return Result.OK;
        }
        /* Changing only case is a valid rename even though a name matching case-insensitively already exists. */
        Result check = name.equalsIgnoreCase(oldName) ? Result.OK : checkNewName(name);
        if (check != Result.OK) {
            return check;
        }
        // The old entry leaves storage and memory before the store, so a case-only rename such as
        // work to Work never leaves both entries behind.
        repository.delete(oldName);
        profiles.remove(oldName);
        store(profile.withName(name));

        // The current marker follows the profile to its new name and is saved again.
        if (oldName.equals(currentName)) {
            setCurrent(name);
        }
        return Result.OK;
    }

    public void delete(String name) {
        // An unknown name is ignored and nothing is written.
        if (profiles.remove(name) == null) {
            return;
        }
        repository.delete(name);
        // Deleting the current profile leaves no profile current, but the live bindings stay as
        // they are.
        if (name.equals(currentName)) {
            setCurrent(null);
        }
    }

    /** @return whether the profile exists */
    public boolean apply(String name) {
        KeyProfile profile = profiles.get(name);
        if (profile == null) {
            return false;
        }
        // The bindings change first; then the current name is saved.
        liveBindings.apply(profile.bindings());
        setCurrent(name);
        return true;
    }

    /** Overwrites the bindings in the profile with the given ones. */
    public void updateBindings(String name, LiveBindings.Snapshot bindings) {
        // Unknown names are silently ignored here, as in setHotkey and setServers.
        KeyProfile profile = profiles.get(name);
        if (profile != null) {
            store(profile.withBindings(bindings));
        }
    }

    public void setHotkey(String name, List<String> keys) {
        KeyProfile profile = profiles.get(name);
        if (profile != null) {
            store(profile.withHotkey(keys));
        }
    }

    public void setServers(String name, List<String> servers) {
        KeyProfile profile = profiles.get(name);
        if (profile != null) {
            store(profile.withServers(servers));
        }
    }

    // internals

    private void store(KeyProfile profile) {
        // Memory and repository are updated together; put replaces any entry with the same exact
        // name.
        profiles.put(profile.name(), profile);
        repository.save(profile);
    }

    private void setCurrent(String name) {
        currentName = name;
        repository.saveCurrentProfileName(name);
    }

    private Result checkNewName(String name) {
        if (name.isEmpty()) {
            return Result.NAME_EMPTY;
        }
        // With "Work" stored, "work" gives NAME_TAKEN.
        boolean taken = profiles.keySet().stream().anyMatch(existing -> existing.equalsIgnoreCase(name));
        return taken ? Result.NAME_TAKEN : Result.OK;
    }

    private static String normalize(String rawName) {
        // Null becomes empty, which checkNewName turns into NAME_EMPTY; a 40-character name keeps
        // its first 32 characters after stripping.
        String name = rawName == null ? "" : rawName.strip();
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
    }
}

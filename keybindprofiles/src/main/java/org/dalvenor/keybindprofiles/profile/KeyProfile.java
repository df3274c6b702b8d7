/*
 * Immutable value for one stored profile. Each with-method returns a copy with one part replaced,
 * and bindings converts the profile into the snapshot form that LiveBindings applies.
 */
package org.dalvenor.keybindprofiles.profile;

import java.util.List;
import java.util.Map;

/** A named snapshot of the key bindings, with the hotkey and servers that select it. */
public record KeyProfile(String name, Map<String, String> keys, Map<String, String> modifiers,
                         Map<String, String> companionFiles, List<String> hotkey,
                         List<String> servers) {

    /**
     * The copies make every collection unmodifiable and reject null collections and entries. Only
     * companionFiles may stay null, which LiveBindings.apply takes as leaving other mods' files on
     * disk alone.
     */
    public KeyProfile {
        keys = Map.copyOf(keys);
        modifiers = Map.copyOf(modifiers);
        companionFiles = companionFiles == null ? null : Map.copyOf(companionFiles);
        hotkey = List.copyOf(hotkey);
        servers = List.copyOf(servers);
    }

    public LiveBindings.Snapshot bindings() {
        return new LiveBindings.Snapshot(keys, modifiers, companionFiles);
    }

    public KeyProfile withName(String newName) {
        return new KeyProfile(newName, keys, modifiers, companionFiles, hotkey, servers);
    }

    /**
     * Name, hotkey and servers are kept; only the three binding parts come from the snapshot.
     */
    public KeyProfile withBindings(LiveBindings.Snapshot bindings) {
        return new KeyProfile(name, bindings.keys(), bindings.modifiers(), bindings.companionFiles(),
                hotkey, servers);
    }

    public KeyProfile withHotkey(List<String> newHotkey) {
        return new KeyProfile(name, keys, modifiers, companionFiles, newHotkey, servers);
    }

    public KeyProfile withServers(List<String> newServers) {
        return new KeyProfile(name, keys, modifiers, companionFiles, hotkey, newServers);
    }
}

/*
 * Checks ProfileManager, ProfileRepository, LiveBindings, ProfileEditSession and OtherKeyMods
 * against a game started once in this JVM. The profiles and bindings are shared by every test, so
 * each test first deletes all profiles and puts the drop key back on Q. Tests that need an
 * isolated store build a ProfileRepository on their own temporary folder.
 */
package org.dalvenor.keybindprofiles.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.profile.ProfileManager.Result;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules profiles rest on, in a game started on Fabric as the client starts it. */
class ProfileRulesTest {

    /**
     * Static, so the single game started before all tests keeps one directory.
     */
    @TempDir
    static Path gameDir;

    /**
     * Fresh for each test, for repositories kept apart from the game's.
     */
    @TempDir
    Path folder;

    private static ProfileManager profiles;

    @BeforeAll
    static void startGame() throws Exception {
        Main.start("fabric", gameDir);
        profiles = KeyBindProfiles.profiles();
    }

    @BeforeEach
    void deleteProfiles() {
        // Clears every profile left by earlier tests.
        profiles.sorted().forEach(profile -> profiles.delete(profile.name()));
        // Tests change the live drop key, so each one starts with it on Q.
        drop().setKey(InputConstants.getKey("key.keyboard.q"));
    }

    private static KeyMapping drop() {
        return Stream.of(Minecraft.getInstance().options.keyMappings)
                .filter(mapping -> mapping.getName().equals("key.drop")).findFirst().orElseThrow();
    }

    private static String dropKeyOf(String profile) {
        return profiles.get(profile).orElseThrow().keys().get("key.drop");
    }

    @Test
    void newNamesMustBeFilledFreeInAnyCaseAndAreCutTo32() {
        // A blank name is refused, surrounding spaces are stripped, names clash in any case for
        // create and duplicate alike, and 40 letters are cut to 32.
        assertEquals(Result.NAME_EMPTY, profiles.create("   "));
        assertEquals(Result.OK, profiles.create("  Pvp  "));
        assertEquals(Result.NAME_TAKEN, profiles.create("PVP"));
        assertEquals(Result.NAME_TAKEN, profiles.duplicate("Pvp", "pvp"));
        assertEquals(Result.OK, profiles.create("y".repeat(40)));
        assertEquals(List.of("Pvp", "y".repeat(32)), profiles.sorted().stream().map(KeyProfile::name).toList());
    }

    @Test
    void renameAllowsACaseChangeRefusesATakenNameAndMovesTheCurrentMarker() throws Exception {
        profiles.create("Pvp");
        profiles.create("Build");
        profiles.apply("Pvp");
        // A rename onto another profile's name in another case is refused, but changing only the
        // case of its own name is allowed.
        assertEquals(Result.NAME_TAKEN, profiles.rename("Pvp", "build"));
        assertEquals(Result.NOT_FOUND, profiles.rename("Nope", "x"));
        assertEquals(Result.OK, profiles.rename("Pvp", "pvp"));
        // The current marker follows the renamed profile, and the file is renamed with it.
        assertEquals(Optional.of("pvp"), profiles.currentName());
        assertEquals(List.of("Build.kbp", "current_profile.txt", "pvp.kbp"), files(profiles.repository().directory()));
    }

    @Test
    void duplicateCopiesTheKeysWithoutHotkeyOrServers() {
        profiles.create("Source");
        profiles.setHotkey("Source", List.of("key.keyboard.b"));
        profiles.setServers("Source", List.of("play.example.org"));
        assertEquals(Result.OK, profiles.duplicate("Source", "Copy"));
        KeyProfile copy = profiles.get("Copy").orElseThrow();
        assertEquals(profiles.get("Source").orElseThrow().keys(), copy.keys());
        assertTrue(copy.hotkey().isEmpty() && copy.servers().isEmpty());
    }

    @Test
    void deletingTheCurrentProfileLeavesNoCurrent() throws Exception {
        profiles.create("Gone");
        profiles.apply("Gone");
        profiles.delete("Gone");
        assertEquals(Optional.empty(), profiles.currentName());
        // The current-name file is emptied rather than removed.
        assertEquals("", Files.readString(profiles.repository().directory().resolve("current_profile.txt")));
    }

    @Test
    void fileNamesAreMadeSafeAndCounted() throws Exception {
        ProfileRepository repository = new ProfileRepository(folder);
        for (String name : List.of("a/b.", "a_b", "...")) {
            repository.save(new KeyProfile(name, Map.of(), Map.of(), null, List.of(), List.of()));
        }
        // a/b. and a_b both come out as a_b, so one gets a (2) suffix; a name of only dots falls
        // back to profile.
        assertEquals(List.of("a_b (2).kbp", "a_b.kbp", "profile.kbp"), files(folder));
    }

    @Test
    void loadingSkipsUnreadableAndSameNameFilesAndReadsSingleValuesAsLists() throws Exception {
        // Not an object, cut short, and without keybindings: all three are skipped.
        Files.writeString(folder.resolve("array.kbp"), "[1]");
        Files.writeString(folder.resolve("broken.kbp"), "{\"name\":");
        Files.writeString(folder.resolve("nokeys.kbp"), "{\"name\": \"x\"}");
        String profile = "{\"name\": \"One\", \"keybindings\": {\"key.drop\": \"key.keyboard.q\", \"nested\": {}},"
                + " \"hotkeys\": \"key.keyboard.b\", \"autoSwitchServers\": [\"  a \", 3, \"\"]}";
        Files.writeString(folder.resolve("one.kbp"), profile);
        // The same profile name under two file names: only one is loaded.
        Files.writeString(folder.resolve("one (2).kbp"), profile);
        List<KeyProfile> loaded = new ProfileRepository(folder).loadAll();
        assertEquals(1, loaded.size());
        KeyProfile one = loaded.getFirst();
        // The nested value is dropped from the keys.
        assertEquals(Map.of("key.drop", "key.keyboard.q"), one.keys());
        assertEquals(List.of("key.keyboard.b"), one.hotkey());
        // Servers are stripped, and the number and the empty string are dropped.
        assertEquals(List.of("a"), one.servers());
        // Without a companion-file entry the value stays null, not an empty map.
        assertEquals(null, one.companionFiles());
    }

    @Test
    void aStoredCurrentNameWithoutItsProfileIsNoCurrent() throws Exception {
        ProfileRepository repository = new ProfileRepository(folder);
        // The stored name refers to a profile never saved in this folder.
        repository.saveCurrentProfileName("Missing");
        ProfileManager manager = new ProfileManager(repository, profiles.liveBindings());
        manager.reload();
        assertEquals(Optional.empty(), manager.currentName());
    }

    @Test
    void otherModsKeyFilesAreReplacedButOtherAndUnreadableFilesKeptAndNothingWrittenOutsideTheGameDirectory() throws Exception {
        Files.writeString(gameDir.resolve("options.shaders.txt"), "shaderPack:none\n");
        Files.writeString(gameDir.resolve("options.old.txt"), "key_key.old:key.keyboard.k\n");
        Files.writeString(gameDir.resolve("options.legacy.txt"), "key_key.legacy:key.keyboard.\u00e9\n", StandardCharsets.ISO_8859_1);
        // A name unique to this run, one level above the game directory, targeted by the ../
        // entry.
        String outside = "options." + gameDir.getFileName() + ".txt";
        LiveBindings live = profiles.liveBindings();
        LiveBindings.Snapshot now = live.capture();
        assertNull(now.companionFiles());
        // Applies the current keys with a companion map holding a new options file, a path out of
        // the game directory, options.txt itself and a file not named options.*.txt.
        live.apply(new LiveBindings.Snapshot(now.keys(), Map.of(), Map.of(
                "options.new.txt", "key_key.new:key.keyboard.n\n",
                "../" + outside, "key_x:key.keyboard.x\n",
                "options.txt", "key_key.drop:key.keyboard.x\n",
                "notes.txt", "key_x:key.keyboard.x\n")));
        assertTrue(Files.exists(gameDir.resolve("options.shaders.txt")));
        // A key-bearing options file left out of the map is deleted, while the shaders file, which
        // has no key lines, stays.
        assertFalse(Files.exists(gameDir.resolve("options.old.txt")));
        assertTrue(Files.exists(gameDir.resolve("options.new.txt")));
        // Neither the outside path nor notes.txt is written.
        assertFalse(Files.exists(gameDir.resolveSibling(outside)) || Files.exists(gameDir.resolve("notes.txt")));
        // options.txt keeps the live drop key Q rather than the map's X.
        assertTrue(Files.readString(gameDir.resolve("options.txt")).contains("key_key.drop:key.keyboard.q\n"));
        assertTrue(Files.exists(gameDir.resolve("options.legacy.txt")));
        // gameDir is shared by all tests, so the files this test left behind are removed.
        Files.delete(gameDir.resolve("options.new.txt"));
        Files.delete(gameDir.resolve("options.legacy.txt"));
    }

    @Test
    void aSecondEditSessionSavesTheFirstAndCancelKeepsTheProfile() {
        profiles.create("A");
        profiles.create("B");
        ProfileEditSession first = ProfileEditSession.begin(profiles, "A").orElseThrow();
        drop().setKey(InputConstants.getKey("key.keyboard.z"));
        ProfileEditSession second = ProfileEditSession.begin(profiles, "B").orElseThrow();
        // Beginning B's session first saved the live Z into A.
        assertEquals("key.keyboard.z", dropKeyOf("A"));
        first.finish();
        // Finishing the older session leaves B's session active.
        assertEquals(Optional.of(second), ProfileEditSession.active());
        drop().setKey(InputConstants.getKey("key.keyboard.x"));
        second.discardChanges();
        second.finish();
        // Discarding keeps B's stored Q, and finishing puts the live drop key back to Q.
        assertEquals("key.keyboard.q", dropKeyOf("B"));
        assertEquals("key.keyboard.q", drop().saveString());
    }

    @Test
    void otherKeyModsAlternativesNotInTheProfileAreUnbound() {
        KeyMapping.Category misc = KeyMapping.Category.MISC;
        KeyMapping kept = new KeyMapping("key.jump%1", InputConstants.Type.KEYBOARD, 66, misc);
        KeyMapping unbound = new KeyMapping("key.jump%2", InputConstants.Type.KEYBOARD, 67, misc);
        KeyMapping plain = new KeyMapping("key.plain", InputConstants.Type.KEYBOARD, 68, misc);
        // Only key.jump%1 is in the profile map: it takes B, the other suffixed mapping key.jump%2
        // is unbound, and key.plain, without a suffix, is not unbound.
        OtherKeyMods.resetBeforeLoad(new KeyMapping[] {kept, unbound, plain}, Map.of("key.jump%1", "key.keyboard.b"));
        assertEquals(List.of("key.keyboard.b", "key.keyboard.unknown", "key.keyboard.d"),
                Stream.of(kept, unbound, plain).map(KeyMapping::saveString).toList());
    }

    private static List<String> files(Path directory) throws Exception {
        // try-with-resources closes the stream from Files.list; names come back sorted so the
        // comparisons are stable.
        try (Stream<Path> files = Files.list(directory)) {
            return files.map(file -> file.getFileName().toString()).sorted().toList();
        }
    }
}

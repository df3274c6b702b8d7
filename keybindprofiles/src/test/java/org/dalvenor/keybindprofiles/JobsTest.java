/*
 * End-to-end checks of the mod's user tasks. Each test launches the client as a separate process
 * through GameClient, feeds it a command script, then inspects the frames printed by each show and
 * the files left in the temporary game directory. A test that launches twice on one directory sees
 * the first run's files in the second.
 */
package org.dalvenor.keybindprofiles;

import static org.dalvenor.keybindprofiles.GameClient.assertInOrder;
import static org.dalvenor.keybindprofiles.GameClient.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the stand-in client started as the README starts it. */
class JobsTest {

    /**
     * Presses Enter, which confirms the name or address being typed.
     */
    private static final String ENTER = "press key.keyboard.enter";
    /**
     * Profile folder under the game directory, with a trailing slash so file names append
     * directly.
     */
    private static final String PROFILES = "config/keybindprofiles/";

    @TempDir
    Path dir;

    private String run(String loader, String... commands) throws Exception {
        return GameClient.run(loader, dir, commands);
    }

    private String file(String name) throws Exception {
        return GameClient.read(dir, name);
    }

    @Test
    void fabricStartRegistersTheModAndReappliesTheCurrentProfile() throws Exception {
        // First run: profile A is created from the default bindings, with drop on Q, and applied.
        run("fabric", "tick", "screen config", "click Create", "type A", ENTER, "click Apply");
        // Between runs, options.txt is changed to put drop on Z.
        Files.writeString(dir.resolve("options.txt"), "key_key.drop:key.keyboard.z\n");
        // Frame 0 is shown before any tick, so it still has Z; the first tick restores A, so frame
        // 1 has Q.
        List<String> frames = frames(run("fabric", "screen controls", "show", "tick", "show"));
        assertInOrder(frames.get(0), "[Z]", "text: Key Bind Profiles", "text: Open Key Profiles", "[O]",
                "[Profiles]", "[Reset Keys]", "[Done]");
        assertTrue(frames.get(1).contains("[Q]"));
        assertTrue(file("options.txt").contains("key_key.drop:key.keyboard.q\n"));
    }

    @Test
    void neoForgeStartKeepsKeyModifiersInProfiles() throws Exception {
        // Drop becomes Control+Q and is saved as profile Ctrl; Reset Keys brings back plain Q for
        // frame 0, and applying Ctrl brings the modifier back for frame 1.
        List<String> frames = frames(run("neoforge", "tick", "screen controls", "click Q", "hold key.keyboard.left.control",
                "press key.keyboard.q", "release key.keyboard.left.control", "click Profiles", "click Create", "type Ctrl",
                ENTER, "click Done", "click Reset Keys", "show", "click Profiles", "click Apply", "click Done", "show"));
        assertInOrder(frames.get(0), "[Q]", "[O]", "[Profiles]");
        assertTrue(frames.get(1).contains("[CONTROL + Q]"));
        // The modifier lives in its own keyModifiers map in the profile and as a suffix on the
        // options line.
        assertTrue(file(PROFILES + "Ctrl.kbp").contains("\"keyModifiers\": {\n    \"key.drop\": \"CONTROL\""));
        assertTrue(file("options.txt").contains("key_key.drop:key.keyboard.q:CONTROL\n"));
    }

    @Test
    void managerOpensFromTheKeyTheControlsFooterAndTheConfigButton() throws Exception {
        for (String loader : List.of("fabric", "neoforge")) {
            // Frames: the manager from the O key, read on the next tick; the manager from the
            // controls footer; Key Binds, its parent, after Done; the HUD after the next Done; the
            // manager from the config screen.
            List<String> frames = frames(run(loader, "tick", "press key.keyboard.o", "tick", "show", "click Done",
                    "screen controls", "click Profiles", "show", "click Done", "show", "click Done", "show",
                    "screen config", "show"));
            assertEquals(5, frames.size());
            assertTrue(frames.get(0).startsWith("screen: Key Bind Profiles"));
            assertTrue(frames.get(1).startsWith("screen: Key Bind Profiles"));
            // The newline pins the exact title; the loader name labels the failure.
            assertTrue(frames.get(2).startsWith("screen: Key Binds\n"), loader);
            assertTrue(frames.get(3).startsWith("hud"));
            assertTrue(frames.get(4).startsWith("screen: Key Bind Profiles"));
        }
    }

    @Test
    void createChecksTheNameAndStoresEveryBinding() throws Exception {
        // One companion file has a key line, which the profile stores, and one has none, which it
        // leaves out.
        Files.writeString(dir.resolve("options.minimap.txt"), "key_key.minimap.zoom:key.keyboard.z\n");
        Files.writeString(dir.resolve("options.shaders.txt"), "shaderPack:none\n");
        // An empty name is refused, pvp is created through keypad Enter, PVP is refused as taken
        // in another case, and a 40-letter name is accepted.
        List<String> frames = frames(run("fabric", "tick", "screen config", "click Create", "click Save", "show", "click Profile name",
                "type pvp", "press key.keyboard.keypad.enter", "click Create", "type PVP", ENTER, "show", "click Cancel",
                "click Create", "type " + "x".repeat(40), ENTER));
        assertInOrder(frames.get(0), "screen: New Profile", "text: Enter a name");
        assertInOrder(frames.get(1), "screen: New Profile", "text: A profile named PVP already exists");
        String profile = file(PROFILES + "pvp.kbp");
        assertTrue(profile.contains("\"key.drop\": \"key.keyboard.q\""), profile);
        assertTrue(profile.contains("\"options.minimap.txt\": \"key_key.minimap.zoom:key.keyboard.z\\n\""), profile);
        assertFalse(profile.contains("shaders"), profile);
        assertTrue(Files.exists(dir.resolve(PROFILES + "x".repeat(32) + ".kbp")));
    }

    @Test
    void listIsSortedSearchableAndMarksTheCurrentProfile() throws Exception {
        // Three profiles are created out of order, the second row is applied, then the search gets
        // MM and then MMz.
        List<String> frames = frames(run("fabric", "tick", "screen config", "show", "click Create", "type beta", ENTER,
                "click Create", "type Alpha", ENTER, "click Create", "type gamma", ENTER, "click Apply 2", "show",
                "click Search", "type MM", "show", "type z", "show"));
        assertTrue(frames.get(0).contains("text: No profiles yet"));
        // Rows are sorted, so row 2 is beta; the current one carries ▶ and an inactive Active
        // button instead of Apply.
        assertInOrder(frames.get(1), "text: Alpha", "[Apply]", "text: ▶ beta", "[Active] (inactive)", "text: gamma", "[Apply]");
        // MM finds gamma alone, so matching ignores case.
        assertTrue(frames.get(2).contains("text: gamma") && !frames.get(2).contains("Alpha") && !frames.get(2).contains("beta"));
        assertTrue(frames.get(3).contains("text: No profile matches the search") && !frames.get(3).contains("gamma"));
    }

    @Test
    void applyChangesBindingsOptionsAndOtherModsFiles() throws Exception {
        Files.writeString(dir.resolve("options.minimap.txt"), "key_key.minimap.zoom:key.keyboard.z\n");
        run("fabric", "tick", "screen config", "click Create", "type A", ENTER);
        // Between runs zoom moves to X, and a legacy file is written whose é byte is not valid
        // UTF-8.
        Files.writeString(dir.resolve("options.minimap.txt"), "key_key.minimap.zoom:key.keyboard.x\n");
        Files.writeString(dir.resolve("options.legacy.txt"), "key_key.legacy:key.keyboard.\u00e9\n", StandardCharsets.ISO_8859_1);
        // Drop is rebound to Z for frame 0, then applying A gives Q in frame 1.
        List<String> frames = frames(run("fabric", "tick", "screen controls", "click Q", "press key.keyboard.z", "show",
                "click Profiles", "click Apply", "click Done", "show"));
        assertTrue(frames.get(0).contains("[Z]") && frames.get(1).contains("[Q]"));
        assertTrue(file("options.txt").contains("key_key.drop:key.keyboard.q\n"));
        // The companion file returns to its stored content, while the unreadable legacy file is
        // kept.
        assertEquals("key_key.minimap.zoom:key.keyboard.z\n", file("options.minimap.txt"));
        assertTrue(Files.exists(dir.resolve("options.legacy.txt")));
        assertEquals("A", file(PROFILES + "current_profile.txt"));
    }

    @Test
    void editInControlsSavesOrCancelsAndRestoresTheLiveKeys() throws Exception {
        // A's drop is changed to Z and saved; a second edit changes it to X and is cancelled.
        List<String> frames = frames(run("fabric", "tick", "screen config", "click Create", "type A", ENTER,
                "click Edit", "show", "click Q", "press key.keyboard.z", "click Save", "show",
                "click Edit", "click Z", "press key.keyboard.x", "click Cancel"));
        assertInOrder(frames.get(0), "screen: Key Binds", "label: Editing profile: A", "[Q]", "[Cancel]", "[Reset Keys]", "[Save]");
        assertTrue(frames.get(1).startsWith("screen: Key Bind Profiles"));
        // Read after the whole run: A kept Z from the save, not X from the cancelled edit, and the
        // live drop key stayed Q throughout.
        assertTrue(file(PROFILES + "A.kbp").contains("\"key.drop\": \"key.keyboard.z\""));
        assertTrue(file("options.txt").contains("key_key.drop:key.keyboard.q\n"));
    }

    @Test
    void profileOptionsRecordHotkeyRenameDuplicateAndDelete() throws Exception {
        // Script: record Control+right mouse as A's hotkey, leave a second recording with Escape,
        // rename A to a, duplicate it, rename the copy to a, decline then confirm its deletion,
        // and clear the hotkey with Backspace.
        List<String> frames = frames(run("fabric", "tick", "screen config", "click Create", "type A", ENTER, "click Apply",
                "click ⋯", "click Hotkey: None", "hold key.keyboard.left.control", "press key.mouse.right",
                "release key.keyboard.left.control", "click Hotkey: Left Control + Mouse Right", "press key.keyboard.escape", "show",
                "click Rename", "press key.keyboard.backspace", "type a", ENTER, "click ⋯", "click Duplicate", ENTER,
                "click ⋯ 2", "click Rename", "press key.keyboard.backspace", "press key.keyboard.backspace", ENTER, "show",
                "click Cancel", "click ⋯ 2", "click Delete", "click No", "show", "click Delete", "click Yes",
                "click ⋯", "click Hotkey: Left Control + Mouse Right", "press key.keyboard.backspace", "show"));
        assertInOrder(frames.get(0), "screen: Profile: A", "[Hotkey: Left Control + Mouse Right]");
        // Two Backspaces cut the copy's name, a 2, to a, which is taken.
        assertTrue(frames.get(1).contains("text: A profile named a already exists"));
        assertTrue(frames.get(2).startsWith("screen: Profile: a 2"));
        assertTrue(frames.get(3).contains("[Hotkey: None]"));
        assertEquals("a", file(PROFILES + "current_profile.txt"));
        assertEquals(List.of("a.kbp", "current_profile.txt"), Files.list(dir.resolve(PROFILES)).map(p -> p.getFileName().toString()).sorted().toList());
    }

    @Test
    void serversAreAddedOnceByNormalizedFormAndMatchedAtOnce() throws Exception {
        // With B current and the client on play.other.net, A's list gets MC.Example.org:25565,
        // then mc.example.org, a second Enter, Add Current and one Remove.
        List<String> frames = frames(run("fabric", "tick", "join play.other.net", "screen config", "click Create", "type A", ENTER,
                "click Create", "type B", ENTER, "click Apply 2", "click ⋯", "click Servers (0)", "click Server address",
                "type MC.Example.org:25565", "press key.keyboard.x", "show", ENTER, "type mc.example.org", ENTER, ENTER,
                "click Add Current", "click Remove", "show"));
        // The x press leaves the box exactly as typed, and an empty list shows no Remove button.
        assertTrue(frames.get(0).contains("[box Server address: \"MC.Example.org:25565\"]") && !frames.get(0).contains("[Remove]"));
        assertInOrder(frames.get(1), "screen: Servers of A", "text: play.other.net", "[Remove]");
        assertFalse(frames.get(1).contains("Example"));
        // Only play.other.net is stored: mc.example.org was not added, as it normalizes like the
        // first address, and Remove took that entry.
        assertTrue(file(PROFILES + "A.kbp").contains("\"autoSwitchServers\": [\n    \"play.other.net\"\n  ]"));
        // Adding the connected server matched it at once, switching from B to A.
        assertEquals("A", file(PROFILES + "current_profile.txt"));
    }

    @Test
    void hotkeyChordAppliesOnceOutsideScreensWithAFadingNotice() throws Exception {
        // Control+B is recorded as A's hotkey while B is current; B is then held through a tick
        // while screens are still open.
        List<String> frames = frames(run("fabric", "tick", "screen config", "click Create", "type A", ENTER,
                "click Create", "type B", ENTER, "click Apply 2", "click ⋯", "click Hotkey: None",
                "hold key.keyboard.left.control", "press key.keyboard.b", "join server.example.org",
                "hold key.keyboard.b", "tick", "click Done", "show", "click Done", "tick", "show", "tick 70", "show"));
        assertTrue(frames.get(0).contains("text: ▶ B"));
        // In game, the next tick fires the chord, applying A with the notice.
        assertInOrder(frames.get(1), "hud", "text: Key profile applied: A");
        // After 70 more ticks the notice is gone.
        assertFalse(frames.get(2).contains("applied"));
        assertEquals("A", file(PROFILES + "current_profile.txt"));
    }

    @Test
    void joiningAListedServerAppliesItsProfileOncePerJoin() throws Exception {
        // Joining in another case with the default port applies A; B, then applied by hand,
        // survives further ticks on that server, and only a leave and rejoin applies A again.
        List<String> frames = frames(run("neoforge", "tick", "screen config", "click Create", "type A", ENTER,
                "click Create", "type B", ENTER, "click Apply 2", "click ⋯", "click Servers (0)", "click Server address",
                "type play.example.org", ENTER, "click Done", "click Done", "click Done", "join Play.Example.org:25565", "tick", "show",
                "press key.keyboard.o", "tick", "click Apply", "click Done", "tick", "press key.keyboard.o", "tick", "show",
                "click Done", "leave", "join play.example.org", "tick"));
        assertInOrder(frames.get(0), "hud (on Play.Example.org:25565)", "text: Key profile applied: A");
        assertTrue(frames.get(1).contains("text: ▶ B"));
        assertEquals("A", file(PROFILES + "current_profile.txt"));
    }

    @Test
    void openFolderCreatesTheProfileFolderAndHandsItOn() throws Exception {
        // Without any tick, Open Folder creates the folder and prints its absolute path, without
        // the trailing slash, as the path to open.
        String output = run("fabric", "screen config", "click Open Folder");
        assertTrue(output.contains("open path: " + dir.resolve(PROFILES.substring(0, PROFILES.length() - 1)).toAbsolutePath()));
        assertTrue(Files.isDirectory(dir.resolve(PROFILES)));
    }
}

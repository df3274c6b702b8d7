/*
 * Exercises ProfileHotkeys against a game started in this JVM, holding keys through its window,
 * and SwitchNotice on its own against real elapsed time.
 */
package org.dalvenor.keybindprofiles.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.profile.ProfileManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hotkeys and the switch notice, in a game started on Fabric as the client starts it. */
class InputRulesTest {

    @TempDir
    Path gameDir;

    private static void hold(String key, boolean down) {
        // Marks the key as held or released on the game window.
        Minecraft.getInstance().getWindow().setHeld(InputConstants.getKey(key), down);
    }

    @Test
    void hotkeysFireOnTheEdgeOnlyAndNeverForAnUnknownKey() throws Exception {
        Main.start("fabric", gameDir);
        Minecraft client = Minecraft.getInstance();
        client.player = "player";
        ProfileManager profiles = KeyBindProfiles.profiles();
        for (String name : List.of("A", "B", "C")) {
            profiles.create(name);
        }
        profiles.setHotkey("A", List.of("key.keyboard.left.control", "key.keyboard.b"));
        profiles.setHotkey("C", List.of("key.keyboard.nonsense"));
        List<String> switched = new ArrayList<>();
        // A separate ProfileHotkeys that records switched names in a list instead of showing the
        // notice.
        ProfileHotkeys hotkeys = new ProfileHotkeys(profiles, switched::add);

        hold("key.keyboard.b", true);
        // With only B held this tick fires nothing; once Control is added the next tick completes
        // A's chord, the one switch.
        hotkeys.tick(client);
        hold("key.keyboard.left.control", true);
        hotkeys.tick(client);
        // With the chord still held, the next tick adds nothing, even though B is now current.
        profiles.apply("B");
        hotkeys.tick(client);
        assertEquals(List.of("A"), switched);
        hold("key.keyboard.b", false);
        hotkeys.tick(client);
        hold("key.keyboard.b", true);
        // Releasing and pressing B again completes the chord anew, so A fires a second time; C's
        // unknown key never fires.
        hotkeys.tick(client);
        assertEquals(List.of("A", "A"), switched);
    }

    @Test
    void theNoticeStaysThenFadesOutOverItsLastHalfSecond() throws Exception {
        SwitchNotice notice = new SwitchNotice();
        assertEquals(0, notice.alpha());
        notice.show("A");
        assertEquals(255, notice.alpha());
        // The sleeps put the checks at 2.75 s, inside the fade, and at 3.05 s, past its end.
        Thread.sleep(2750);
        int fading = notice.alpha();
        assertTrue(fading > 0 && fading < 255, "alpha " + fading);
        Thread.sleep(300);
        assertEquals(0, notice.alpha());
    }
}

package org.dalvenor.keybindprofiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/** Starts the stand-in game client as the README's start command does, and types commands into it. */
final class GameClient {

    private GameClient() {
    }

    /** Everything the client printed, its log included. */
    static String run(String loader, Path gameDir, String... commands) throws IOException, InterruptedException {
        // Starts a new JVM with the tests' classpath and the agent named by stubs.agent. Merging
        // stderr into stdout lets one read collect everything.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("stubs.agent"), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--loader", loader, "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
        // Closing the stream ends the input after the last command, so the client can finish and
        // exit.
        try (OutputStream input = process.getOutputStream()) {
            input.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reads to the end before waitFor, so a full output pipe cannot block the process.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails with the whole output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    static String read(Path gameDir, String file) throws IOException {
        return Files.readString(gameDir.resolve(file));
    }

    /** What each show printed: a screen or the HUD. */
    static List<String> frames(String output) {
        // Splits before each "screen: " or "hud" chunk; the filter drops leading output that
        // starts with neither.
        return Stream.of(output.split("\n(?=screen: |hud)")).filter(frame -> frame.startsWith("screen: ") || frame.startsWith("hud")).toList();
    }

    /** Each text appears after the one before it. */
    static void assertInOrder(String output, String... texts) {
        int from = 0;
        for (String text : texts) {
            int at = output.indexOf(text, from);
            assertTrue(at >= 0, "missing '" + text + "' after position " + from + " in:\n" + output);
            // Searching on from the end of the previous match keeps two texts from matching the
            // same place.
            from = at + text.length();
        }
    }
}

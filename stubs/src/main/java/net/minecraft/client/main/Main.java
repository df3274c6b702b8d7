// Stand-in for the game's start, with the loader chosen by --loader: Fabric or NeoForge loads the mod
// first, then the game builds its options and reads commands from standard input (see the README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String loader = "fabric";
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--loader" -> loader = args[i + 1];
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                // Unknown options throw here, while the game's start ignores arguments it does not
                // recognise.
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        start(loader, gameDir).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the mod through the loader, then builds the game. */
    public static Minecraft start(String loader, Path gameDir) throws Exception {
        Files.createDirectories(gameDir);
        switch (loader) {
            case "fabric" -> {
                FabricLoaderImpl fabric = new FabricLoaderImpl(gameDir);
                fabric.initClient();
                return new Minecraft(gameDir.toFile(), loader, KeyMappingHelper.REGISTERED, fabric::configScreen);
            }
            case "neoforge" -> {
                ModLoader neoForge = new ModLoader(gameDir);
                return new Minecraft(gameDir.toFile(), loader, neoForge.construct(), neoForge::configScreen);
            }
            default -> throw new IllegalArgumentException("--loader is fabric or neoforge, not " + loader);
        }
    }
}

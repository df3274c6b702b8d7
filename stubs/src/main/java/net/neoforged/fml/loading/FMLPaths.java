// Stand-in for NeoForge's game paths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Keeps only two of NeoForge's paths.
 */
public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir;

    public static void loadAbsolutePaths(Path gameDir) {
        FMLPaths.gameDir = gameDir;
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}

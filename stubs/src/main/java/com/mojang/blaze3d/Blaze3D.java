// Stand-in for the game's Blaze3D: the system's file browser is not opened here, the path is printed instead.
package com.mojang.blaze3d;

import java.nio.file.Path;

public final class Blaze3D {
    private Blaze3D() {
    }

    public static void openPath(Path path) {
        System.out.println("open path: " + path.toAbsolutePath());
    }
}

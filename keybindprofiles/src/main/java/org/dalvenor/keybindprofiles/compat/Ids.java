/*
 * Builds a game resource id from a namespace and a path through the game's own factory.
 */
package org.dalvenor.keybindprofiles.compat;

import net.minecraft.resources.Identifier;

/** Builds the game's resource ids. */
public final class Ids {

    private Ids() {
    }

    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}

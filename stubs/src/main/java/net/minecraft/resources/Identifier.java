// Stand-in for the game's resource id: a namespace and a path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Nothing is checked here, while the game rejects characters that a namespace or path may
        // not hold.
        return new Identifier(namespace, path);
    }
}

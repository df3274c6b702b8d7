// Stand-in for the game's narration marker; the stand-in game narrates nothing.
package net.minecraft.client.gui.narration;

/**
 * The game's interface declares narration methods; this one is empty, so nothing here is ever
 * narrated.
 */
public interface NarratableEntry {
}

// Stand-in for the game's frame timing handed to HUD layers; the mod does not read it.
package net.minecraft.client;

public interface DeltaTracker {
}

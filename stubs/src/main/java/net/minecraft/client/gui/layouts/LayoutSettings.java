// Stand-in for the game's per-cell layout settings.
package net.minecraft.client.gui.layouts;

public interface LayoutSettings {
    LayoutSettings alignHorizontallyCenter();
}

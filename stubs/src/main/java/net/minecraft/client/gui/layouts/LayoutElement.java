// Stand-in for the game's layout element: something with a place and a size that layouts arrange.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
    void setX(int x);

    void setY(int y);

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    void visitWidgets(Consumer<AbstractWidget> visitor);

    /** Layouts place their children here; a widget has nothing to place. */
    default void arrangeElements() {
    }
}

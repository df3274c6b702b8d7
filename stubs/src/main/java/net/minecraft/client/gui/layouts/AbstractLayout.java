// Stand-in for the game's layout base: children that move with the layout, each in a place of its own.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public abstract class AbstractLayout implements LayoutElement {
    protected final List<LayoutElement> children = new ArrayList<>();
    private int x;
    private int y;
    protected int width;
    protected int height;

    @Override
    public void setX(int x) {
        children.forEach(child -> child.setX(child.getX() + x - this.x));
        this.x = x;
    }

    @Override
    public void setY(int y) {
        children.forEach(child -> child.setY(child.getY() + y - this.y));
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(child -> child.visitWidgets(visitor));
    }
}

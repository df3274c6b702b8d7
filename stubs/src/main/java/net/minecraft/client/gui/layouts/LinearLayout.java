// Stand-in for the game's row or column layout.
package net.minecraft.client.gui.layouts;

public class LinearLayout extends AbstractLayout implements LayoutSettings {
    private final boolean horizontal;
    private int spacing;
    private boolean centered;

    private LinearLayout(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(true);
    }

    public static LinearLayout vertical() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    public LayoutSettings defaultCellSetting() {
        return this;
    }

    @Override
    public LayoutSettings alignHorizontallyCenter() {
        // In this stub the flag applies to every child, even those added before. In the game a
        // change to the default cell setting shapes only children added after it.
        centered = true;
        return this;
    }

    @Override
    public void arrangeElements() {
        int along = -spacing;
        int across = 0;
        for (LayoutElement child : children) {
            child.arrangeElements();
            along += spacing + (horizontal ? child.getWidth() : child.getHeight());
            across = Math.max(across, horizontal ? child.getHeight() : child.getWidth());
        }
        along = Math.max(0, along);
        width = horizontal ? along : across;
        height = horizontal ? across : along;
        int offset = 0;
        for (LayoutElement child : children) {
            if (horizontal) {
                child.setX(getX() + offset);
                child.setY(getY());
                offset += child.getWidth() + spacing;
            } else {
                child.setX(getX() + (centered ? (width - child.getWidth()) / 2 : 0));
                child.setY(getY() + offset);
                offset += child.getHeight() + spacing;
            }
        }
    }
}

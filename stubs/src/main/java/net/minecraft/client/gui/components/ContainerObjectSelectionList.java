// Stand-in for the game's list of rows that hold widgets: rows are drawn one under another from the
// list's top, centred at the row width, and clicks go to the widgets of the rows.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> children = new ArrayList<>();
    private final int itemHeight;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        children.clear();
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public List<E> children() {
        return children;
    }

    public int getRowWidth() {
        return 220;
    }

    public void updateSize(int width, HeaderAndFooterLayout layout) {
        setWidth(width);
        setHeight(layout.getContentHeight());
        setY(layout.getHeaderHeight());
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < children.size(); i++) {
            Entry<E> entry = children.get(i);
            entry.x = getX() + (width - getRowWidth()) / 2;
            // Rows never scroll or clip: each row goes below the last, even past the list's
            // height. The game's list scrolls its rows within its own bounds.
            entry.y = getY() + 4 + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight - 4;
            boolean hovered = mouseX >= entry.x && mouseX < entry.x + entry.width && mouseY >= entry.y && mouseY < entry.y + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (E entry : List.copyOf(children)) {
            for (GuiEventListener child : entry.children()) {
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public int getContentX() {
            return x;
        }

        public int getContentY() {
            return y;
        }

        public int getContentWidth() {
            return width;
        }

        public int getContentHeight() {
            return height;
        }
    }
}

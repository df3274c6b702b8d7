package org.dalvenor.keybindprofiles.compat;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A selection-list row backed by vanilla widgets. Rows draw through the object-based
 * extraction API; this bridges by converting the graphics object into a {@link Canvas}.
 *
 * @param <E> the concrete row type
 */
public abstract class ListRow<E extends ListRow<E>> extends ContainerObjectSelectionList.Entry<E> {

    /** The vanilla widgets this row owns; they take clicks and focus. */
    protected abstract List<AbstractWidget> widgets();

    /** Draws the row: text via {@code canvas}, widgets via {@link #place}. */
    protected abstract void renderRow(Canvas canvas, int x, int y, int width, int height,
                                      int mouseX, int mouseY, boolean hovered, float partialTick);

    /** Positions {@code widget} at the given row coordinates and draws it. */
    protected void place(Canvas canvas, AbstractWidget widget, int x, int y,
                         int mouseX, int mouseY, float partialTick) {
        // Position is set just before drawing, so widgets follow the row as the list scrolls;
        // clicks hit where it was last drawn.
        widget.setX(x);
        widget.setY(y);
        canvas.widget(widget, mouseX, mouseY, partialTick);
    }

    /**
     * Children and narratables are both the row's own widgets, so click handling, focus and
     * narration see the same list.
     */
    @Override
    public List<? extends GuiEventListener> children() {
        return widgets();
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
        return widgets();
    }

    @Override
    public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
        // A new Canvas wraps the graphics object on each draw; renderRow gets the content area,
        // not the full row bounds.
        renderRow(new Canvas(graphics), getContentX(), getContentY(), getContentWidth(), getContentHeight(),
                mouseX, mouseY, hovered, partialTick);
    }
}

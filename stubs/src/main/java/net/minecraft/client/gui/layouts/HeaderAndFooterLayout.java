// Stand-in for the game's screen layout: a header, the contents between, and a footer; each part
// stacks its elements centred in its own band of the screen.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout {
    private final Screen screen;
    private final int headerHeight;
    private final int footerHeight;
    private final List<LayoutElement> header = new ArrayList<>();
    private final List<LayoutElement> contents = new ArrayList<>();
    private final List<LayoutElement> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this(screen, 33, 33);
    }

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public void addTitleHeader(Component title, Font font) {
        addToHeader(new StringWidget(title, font));
    }

    public <T extends LayoutElement> T addToHeader(T element) {
        header.add(element);
        return element;
    }

    public <T extends LayoutElement> T addToContents(T element) {
        contents.add(element);
        return element;
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        footer.add(element);
        return element;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (List<LayoutElement> part : List.of(header, contents, footer)) {
            part.forEach(element -> element.visitWidgets(visitor));
        }
    }

    public void arrangeElements() {
        arrange(header, 0, headerHeight);
        arrange(contents, headerHeight, getContentHeight());
        arrange(footer, screen.height - footerHeight, footerHeight);
    }

    private void arrange(List<LayoutElement> part, int top, int bandHeight) {
        int total = 0;
        for (LayoutElement element : part) {
            element.arrangeElements();
            total += element.getHeight();
        }
        int y = top + Math.max(0, (bandHeight - total) / 2);
        // Each element is stacked under the one before. In the game each band is a frame layout,
        // so its elements are each centred on the same spot rather than stacked.
        for (LayoutElement element : part) {
            element.setX((screen.width - element.getWidth()) / 2);
            element.setY(y);
            y += element.getHeight();
        }
    }
}

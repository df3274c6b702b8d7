// Stand-in for the game's screen: its widgets are both drawn and handed input; a click goes to the
// widget under the mouse and focuses it, typing goes to the focused one, and Escape closes the screen.
// The first init builds the widgets; showing the same screen again only repositions them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) {
            repositionElements();
        } else {
            init();
        }
        initialized = true;
    }

    protected void init() {
    }

    protected void repositionElements() {
        widgets.clear();
        init();
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** The live list of widgets: what is added here is drawn and takes input. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        List.copyOf(widgets).forEach(widget -> widget.render(graphics, mouseX, mouseY, partialTick));
    }

    public boolean keyPressed(int key, int modifiers) {
        // Escape always closes here, while the game's screen first checks shouldCloseOnEsc and
        // also moves focus on Tab.
        if (key == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, modifiers);
    }

    public boolean keyReleased(int key, int modifiers) {
        // Always false here, while the game's screen passes the release on to the focused widget.
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                setFocused(widget);
                return widget.mouseClicked(mouseX, mouseY, button);
            }
        }
        return false;
    }
}

// Stand-in for the game's input listener: what a screen hands clicks, keys and typing to.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    boolean mouseClicked(double mouseX, double mouseY, int button);

    boolean keyPressed(int key, int modifiers);

    boolean charTyped(char character);

    boolean isMouseOver(double mouseX, double mouseY);

    void setFocused(boolean focused);

    boolean isFocused();
}

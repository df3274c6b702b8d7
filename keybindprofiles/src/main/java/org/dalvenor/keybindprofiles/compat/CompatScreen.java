package org.dalvenor.keybindprofiles.compat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base of the mod's screens: bridges the game's input and drawing to plain hooks, so the screens
 * do not change when the game's event signatures do.
 */
public abstract class CompatScreen extends Screen {

    protected CompatScreen(Component title) {
        super(title);
    }

    /** Drawn after the widgets, so hints and errors sit on top. */
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
    }

    /** Asked before the screen's own key handling; true means handled. */
    protected boolean onKeyPressed(int key, int modifiers) {
        return false;
    }

    protected boolean onKeyReleased(int key) {
        return false;
    }

    /** Asked before any widget gets the click; true consumes it. */
    protected boolean onMouseClickedFirst(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Super draws the widgets first, so the foreground lands on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderForeground(new Canvas(graphics), mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        // When the hook returns true, the screen's own handling never runs. That lets a hook take
        // Escape without closing the screen.
        return onKeyPressed(key, modifiers) || super.keyPressed(key, modifiers);
    }

    @Override
    public boolean keyReleased(int key, int modifiers) {
        // The modifiers are not passed on to the hook.
        return onKeyReleased(key) || super.keyReleased(key, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A true result keeps the click from every widget, including the one under the pointer.
        return onMouseClickedFirst(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }
}

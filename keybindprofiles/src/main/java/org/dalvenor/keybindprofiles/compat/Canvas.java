/*
 * Wraps one frame's graphics object with the client font, so screens and list rows draw widgets
 * and text and measure text through one object. CompatScreen builds a fresh one for each render
 * call.
 */
package org.dalvenor.keybindprofiles.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * The drawing calls the screens and list rows make, in one place, so a change in the game's
 * renderer touches only this class.
 */
public final class Canvas {

    private final GuiGraphicsExtractor graphics;
    /**
     * Read from the running client when the canvas is built, so a Canvas can only be made once the
     * game and its font exist.
     */
    private final Font font = Minecraft.getInstance().font;

    public Canvas(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public void widget(AbstractWidget widget, int mouseX, int mouseY, float partialTick) {
        widget.render(graphics, mouseX, mouseY, partialTick);
    }

    public void centeredText(Component text, int centerX, int y, int argb) {
        // The top byte of argb is the alpha: the notice passes alpha << 24 | 0xFFFFFF, so alpha
        // 128 gives 0x80FFFFFF, half-transparent white.
        graphics.centeredText(font, text, centerX, y, argb);
    }

    public void text(Component text, int x, int y, int argb, boolean shadow) {
        graphics.text(font, text, x, y, argb, shadow);
    }

    public void text(String text, int x, int y, int argb, boolean shadow) {
        graphics.text(font, text, x, y, argb, shadow);
    }

    public int textWidth(Component text) {
        return font.width(text);
    }

    public int textWidth(String text) {
        return font.width(text);
    }

    public int lineHeight() {
        return font.lineHeight;
    }

    public Font font() {
        return font;
    }
}

// Stand-in for the game's renderer: records each text and widget drawn in a frame, for the client's
// show and click commands.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();
    public final List<AbstractWidget> widgets = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** Text is drawn only while its alpha is visible; a faded one shows its alpha. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        int alpha = color >>> 24;
        if (alpha > 0) {
            lines.add("text: " + text + (alpha < 255 ? " (alpha " + alpha + ")" : ""));
        }
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void widget(AbstractWidget widget, String description) {
        widgets.add(widget);
        lines.add(description);
    }
}

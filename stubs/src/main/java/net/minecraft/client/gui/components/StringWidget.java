// Stand-in for the game's text label widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(Component message, Font font) {
        super(0, 0, font.width(message), font.lineHeight, message);
        this.active = false;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.widget(this, "label: " + getMessage().getString());
    }
}

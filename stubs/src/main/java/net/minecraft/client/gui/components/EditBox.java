// Stand-in for the game's text box: typed characters go in while it has focus, Backspace deletes
// the last one, and the responder hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int width, int height, Component message) {
        super(0, 0, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(char character) {
        if (value.length() < maxLength) {
            // Appends at the end; the game's box inserts at its cursor and replaces any selected
            // text.
            setValue(value + character);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        if (key == 259 && !value.isEmpty()) {
            // Always cuts the last character; the game's Backspace deletes the character before
            // the cursor.
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null ? "(" + hint.getString() + ")" : "\"" + value + "\"";
        graphics.widget(this, "[box " + getMessage().getString() + ": " + shown + "]" + (isFocused() ? " (focused)" : ""));
    }
}

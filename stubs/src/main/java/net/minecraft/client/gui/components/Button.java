// Stand-in for the game's button: 20 high, pressed by a left click while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(Component message, OnPress onPress, int width) {
        super(0, 0, width, 20, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Enter and Space, which press the game's button, do nothing here.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, width);
        }
    }
}

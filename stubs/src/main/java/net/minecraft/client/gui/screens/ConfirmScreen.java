// Stand-in for the game's Yes/No question screen.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(title, font);
        // The message is one unwrapped line here; the game's confirm screen wraps long messages.
        layout.addToContents(new StringWidget(message, font));
        LinearLayout buttons = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        buttons.addChild(Button.builder(CommonComponents.GUI_YES, button -> callback.accept(true)).build());
        buttons.addChild(Button.builder(CommonComponents.GUI_NO, button -> callback.accept(false)).build());
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}

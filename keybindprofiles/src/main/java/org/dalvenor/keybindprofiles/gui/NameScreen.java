/*
 * Single-field naming dialog: init places a title header, an edit box and Save/Cancel footer
 * buttons in a HeaderAndFooterLayout, and submit hands the field's text to the caller's callback.
 * An OK result returns to the parent screen. NAME_EMPTY, NAME_TAKEN and NOT_FOUND set an error
 * text that renderForeground draws in red below the field in place of the grey hint, until the
 * next edit clears it. Enter and numpad Enter submit the same way the Save button does.
 */
package org.dalvenor.keybindprofiles.gui;

import java.util.function.Function;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.CompatScreen;
import org.dalvenor.keybindprofiles.compat.KeyMappings;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.profile.ProfileManager;

/**
 * A small "enter a name" dialog. Takes a submit callback so one screen serves
 * several naming actions.
 */
final class NameScreen extends CompatScreen {

    private final Screen parent;
    private final Component hint;
    private final String initialValue;
    private final Function<String, ProfileManager.Result> onSubmit;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    private EditBox nameField;
    /**
     * Null means no error, and the hint is drawn instead.
     */
    private Component error;

    NameScreen(Screen parent, Component title, Component hint, String initialValue,
               Function<String, ProfileManager.Result> onSubmit) {
        super(title);
        this.parent = parent;
        this.hint = hint;
        this.initialValue = initialValue;
        this.onSubmit = onSubmit;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(title, font);

        // Widgets are re-created on every init, so carry the text across.
        String value = nameField == null ? initialValue : nameField.getValue();
        nameField = layout.addToContents(new EditBox(font, 220, 20,
                Component.translatable("keybindprofiles.profile_name")));
        // Typing is capped at the manager's name limit, so the callback never receives a longer
        // name from this field.
        nameField.setMaxLength(ProfileManager.MAX_NAME_LENGTH);
        nameField.setValue(value);
        // Clear a stale error as soon as the user starts editing again.
        nameField.setResponder(text -> error = null);

        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        footer.addChild(Button.builder(Component.translatable("keybindprofiles.save"), button -> submit())
                .width(150).build());
        footer.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .width(150).build());

        layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        layout.arrangeElements();
        setInitialFocus(nameField);
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        // The message sits 8 pixels below the edit box; with the box at y=100 and height 20, it is
        // drawn at y=128.
        int below = nameField.getY() + nameField.getHeight() + 8;
        if (error != null) {
            canvas.centeredText(error, width / 2, below, 0xFFFF5555);
        } else {
            canvas.centeredText(hint, width / 2, below, 0xFFA0A0A0);
        }
    }

    @Override
    protected boolean onKeyPressed(int key, int modifiers) {
        if (key == KeyMappings.KEY_ENTER || key == KeyMappings.KEY_NUMPAD_ENTER) {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        // Cancel and a successful submit both end here and reopen the stored parent, whatever
        // screen led to this one.
        Screens.open(parent);
    }

    private void submit() {
        // The raw field text is passed on; any trimming or checks are left to the callback.
        ProfileManager.Result result = onSubmit.apply(nameField.getValue());
        switch (result) {
            case OK -> onClose();
            case NAME_EMPTY -> error = Component.translatable("keybindprofiles.error.name_empty");
            // The reported name is the stripped text, so "  Main " is shown as "Main".
            case NAME_TAKEN -> error = Component.translatable("keybindprofiles.error.name_taken", nameField.getValue().strip());
            case NOT_FOUND -> error = Component.translatable("keybindprofiles.error.not_found");
            // Any other result keeps the dialog open with no message.
            default -> {
            }
        }
    }
}

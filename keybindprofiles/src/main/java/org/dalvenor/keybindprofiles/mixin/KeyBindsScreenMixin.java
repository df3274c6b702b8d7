package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.gui.ControlsScreenButtons;
import org.dalvenor.keybindprofiles.profile.ProfileEditSession;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Changes the controls footer to make room for the profile button: one button appears at the
 * left, and the {@code Reset} and {@code Done} buttons keep their row but shrink to fit.
 */
@Mixin(KeyBindsScreen.class)
abstract class KeyBindsScreenMixin extends Screen {

    /**
     * Horizontal space between footer buttons, in pixels.
     */
    @Unique
    private static final int GAP = 8;

    /** Button width while there is enough room. */
    @Unique
    private static final int PREFERRED_WIDTH = 150;

    /** Smallest width a footer button shrinks to. */
    @Unique
    private static final int MIN_WIDTH = 90;

    private KeyBindsScreenMixin(Component title) {
        super(title);
    }

    /**
     * ordinal 0 is the first addChild call in addFooter, the Reset button; the profile button is
     * added just before it so it lands at the left. With require = 0 a changed footer does not
     * fail the game, and the compat layer adds the buttons instead.
     */
    @Redirect(method = "addFooter", require = 0, at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/client/gui/layouts/LinearLayout;"
                    + "addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)"
                    + "Lnet/minecraft/client/gui/layouts/LayoutElement;"))
    private LayoutElement keybindprofiles$addLeadingButton(LinearLayout footer,
                                                           LayoutElement resetButton) {
        /* Our button is already there; the compat layer must not add its own. */
        ControlsScreenButtons.markFooterHandled(this);

        // Every footer button gets the same width, so all three fit in one row.
        int buttonWidth = keybindprofiles$buttonWidth();
        Button leading;
        if (ProfileEditSession.active().isPresent()) {
            /* While editing a profile, this leaves without saving. */
            leading = Button.builder(CommonComponents.GUI_CANCEL, button -> keybindprofiles$cancelEdit())
                    .width(buttonWidth).build();
        } else {
            /* Otherwise, this opens the profile manager. */
            leading = Button.builder(Component.translatable("keybindprofiles.open"),
                    button -> KeyBindProfiles.openManager(this)).width(buttonWidth).build();
        }

        // Added before Reset so it comes first in the row.
        footer.addChild(leading);
        /* Next comes Reset - shrink it to keep the row within the screen. */
        keybindprofiles$resize(resetButton, buttonWidth);
        return footer.addChild(resetButton);
    }

    /**
     * ordinal 1 is the second addChild call, the Done button.
     */
    @Redirect(method = "addFooter", require = 0, at = @At(value = "INVOKE", ordinal = 1,
            target = "Lnet/minecraft/client/gui/layouts/LinearLayout;"
                    + "addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)"
                    + "Lnet/minecraft/client/gui/layouts/LayoutElement;"))
    private LayoutElement keybindprofiles$adjustDoneButton(LinearLayout footer,
                                                           LayoutElement doneButton) {
        keybindprofiles$resize(doneButton, keybindprofiles$buttonWidth());
        // Only a Button has a message to change; any other element keeps its label.
        if (ProfileEditSession.active().isPresent() && doneButton instanceof Button done) {
            /* "Done" in the editor really does mean "save". */
            done.setMessage(Component.translatable("keybindprofiles.editor.save"));
        }
        return footer.addChild(doneButton);
    }

    /**
     * Discarding first makes the finish run from removed restore the old bindings without saving
     * the screen's edits.
     */
    @Unique
    private void keybindprofiles$cancelEdit() {
        ProfileEditSession.active().ifPresent(ProfileEditSession::discardChanges);
        onClose();
    }

    @Unique
    private int keybindprofiles$buttonWidth() {
        // Leaves a 24-pixel margin on each side and splits the rest in three, kept between
        // MIN_WIDTH and PREFERRED_WIDTH. Example: width 400 gives 352 / 3 = 117; width 250 gives
        // 67, raised to 90; width 600 gives 184, capped at 150.
        int available = width - 2 * 24;
        return Math.max(MIN_WIDTH, Math.min(PREFERRED_WIDTH, available / 3));
    }

    @Unique
    private static void keybindprofiles$resize(LayoutElement element, int width) {
        // Elements that are not buttons keep their size.
        if (element instanceof Button button) {
            button.setWidth(width);
        }
    }
}

/*
 * Scrollable list with one row per profile; show replaces every row from the given list. Each row
 * holds Apply, Edit and "more" buttons that call back into the owning ProfilesScreen. A row's
 * label is the profile name, green with a marker for the current profile, followed by its hotkey
 * in grey brackets. The label is shortened with an ellipsis when it would run into the buttons.
 */
package org.dalvenor.keybindprofiles.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.ListRow;
import org.dalvenor.keybindprofiles.profile.KeyProfile;

/** The profile rows. Rendering and layout live in {@link Row}. */
final class ProfileList extends ContainerObjectSelectionList<ProfileList.Row> {

    private static final int ROW_HEIGHT = 24;
    private static final int ROW_WIDTH = 340;

    private final ProfilesScreen screen;

    ProfileList(Minecraft minecraft, int width, HeaderAndFooterLayout layout, ProfilesScreen screen) {
        // Height and top edge come from the layout's content area and header height, so the list
        // fills the space between header and footer.
        super(minecraft, width, layout.getContentHeight(), layout.getHeaderHeight(), ROW_HEIGHT);
        this.screen = screen;
    }

    void show(List<KeyProfile> profiles) {
        this.clearEntries();
        profiles.forEach(profile -> this.addEntry(new Row(profile)));
    }

    boolean isEmpty() {
        return this.children().isEmpty();
    }

    @Override
    public int getRowWidth() {
        // Narrow lists keep 12 pixels on each side: a 300-wide list gives 276-wide rows, and any
        // list 364 or wider gives 340.
        return Math.min(ROW_WIDTH, this.width - 24);
    }

    final class Row extends ListRow<Row> {

        private static final int GAP = 4;

        private final KeyProfile profile;
        private final Button apply;
        private final Button edit;
        private final Button more;
        private final List<AbstractWidget> widgets;

        Row(KeyProfile profile) {
            this.profile = profile;

            // The current state is read once here, so Apply's label and enabled state change only
            // when show rebuilds the rows, while label() checks again on every frame.
            boolean active = KeyBindProfiles.profiles().isCurrent(profile.name());
            this.apply = Button.builder(
                            Component.translatable(active ? "keybindprofiles.active" : "keybindprofiles.apply"),
                            button -> screen.apply(profile))
                    .width(56).build();
            // The current profile's Apply button is disabled, so it cannot be reapplied from the
            // list.
            apply.active = !active;

            this.edit = Button.builder(Component.translatable("keybindprofiles.edit"),
                            button -> screen.edit(profile))
                    .width(64).build();
            edit.setTooltip(Tooltip.create(Component.translatable("keybindprofiles.edit.tooltip")));

            this.more = Button.builder(Component.literal("⋯"), button -> screen.openOptions(profile))
                    .width(20).build();
            more.setTooltip(Tooltip.create(Component.translatable("keybindprofiles.more.tooltip")));

            this.widgets = List.of(apply, edit, more);
        }

        @Override
        protected List<AbstractWidget> widgets() {
            return widgets;
        }

        @Override
        protected void renderRow(Canvas canvas, int x, int y, int width, int height,
                                 int mouseX, int mouseY, boolean hovered, float partialTick) {
            // At their built widths, 56 + 64 + 20 plus two 4-pixel gaps, the buttons take 148
            // pixels, right-aligned in the row.
            int buttonsWidth = apply.getWidth() + edit.getWidth() + more.getWidth() + GAP * 2;
            int right = x + width;
            // Buttons are taken as 20 high and centred, so a 24-high row places them 2 pixels
            // down.
            int buttonY = y + (height - 20) / 2;

            // Another 8 pixels separate label and buttons; a 340-wide row leaves 340 - 148 - 8 =
            // 184 pixels for the label.
            int labelWidth = width - buttonsWidth - GAP * 2;
            Component label = label(canvas, labelWidth);
            canvas.text(label, x, y + (height - canvas.lineHeight()) / 2 + 1, 0xFFFFFFFF, false);

            int widgetEdge = right - buttonsWidth;
            place(canvas, apply, widgetEdge, buttonY, mouseX, mouseY, partialTick);
            place(canvas, edit, widgetEdge + apply.getWidth() + GAP, buttonY, mouseX, mouseY, partialTick);
            place(canvas, more, widgetEdge + apply.getWidth() + edit.getWidth() + GAP * 2,
                    buttonY, mouseX, mouseY, partialTick);
        }

        private Component label(Canvas canvas, int maxWidth) {
            boolean active = KeyBindProfiles.profiles().isCurrent(profile.name());
            MutableComponent text = Component.literal((active ? "▶ " : "") + profile.name())
                    .withStyle(active ? ChatFormatting.GREEN : ChatFormatting.WHITE);
            if (!profile.hotkey().isEmpty()) {
                text.append(Component.literal("  [").withStyle(ChatFormatting.GRAY))
                        .append(HotkeyText.of(profile.hotkey()).copy().withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("]").withStyle(ChatFormatting.GRAY));
            }
            // Width is measured on the full styled text, with the marker, brackets and hotkey
            // included.
            if (canvas.textWidth(text) <= maxWidth) {
                return text;
            }
            // On overflow, truncate to plain text in the name's color and add an ellipsis.
            String plain = canvas.font().plainSubstrByWidth(
                    text.getString(), maxWidth - canvas.textWidth("...")) + "...";
            return Component.literal(plain).withStyle(active ? ChatFormatting.GREEN : ChatFormatting.WHITE);
        }
    }
}

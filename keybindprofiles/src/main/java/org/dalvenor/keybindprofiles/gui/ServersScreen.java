/*
 * Edits the list of server addresses stored on one named profile. The header holds an address
 * field, a button that adds the typed address and a button that adds the current server. The
 * content is a ServerList with one row and one remove button per address. Each add or remove
 * copies the profile's stored list, changes the copy and writes it back through setServers. It
 * then calls recheckServer and rebuilds the rows. Duplicates are found by comparing normalized
 * addresses, and a profile that cannot be found counts as having no servers.
 */
package org.dalvenor.keybindprofiles.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.CompatScreen;
import org.dalvenor.keybindprofiles.compat.KeyMappings;
import org.dalvenor.keybindprofiles.compat.ListRow;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.profile.KeyProfile;
import org.dalvenor.keybindprofiles.server.ServerProfileMatcher;

/** Lists the server addresses a profile activates on. */
final class ServersScreen extends CompatScreen {
    /**
     * This height also places the empty-list hint 20 pixels below the header.
     */
    private static final int HEADER_HEIGHT = 58;

    private final Screen parent;
    private final String profileName;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, HEADER_HEIGHT, 33);

    private ServerList list;
    private EditBox addressField;

    ServersScreen(Screen parent, String profileName) {
        super(Component.translatable("keybindprofiles.servers.title", profileName));
        this.parent = parent;
        this.profileName = profileName;
    }

    @Override
    protected void init() {
        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(6));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(title, font));

        LinearLayout inputRow = header.addChild(LinearLayout.horizontal().spacing(4));
        // The field takes what is left beside the two buttons, clamped to 80..170: width 300 gives
        // 104, width 240 gives 44 and so 80, and width 500 gives 304 and so 170.
        addressField = inputRow.addChild(new EditBox(font, Math.clamp(width - 196, 80, 170), 20,
                Component.translatable("keybindprofiles.server_address")));
        addressField.setMaxLength(128);
        addressField.setHint(Component.translatable("keybindprofiles.server_address.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        inputRow.addChild(Button.builder(Component.translatable("keybindprofiles.add_server"),
                button -> addTyped()).width(60).build());
        // The current address is looked up again when the button is clicked, so a disconnect after
        // init adds nothing.
        Button current = inputRow.addChild(Button.builder(Component.translatable("keybindprofiles.add_current_server"),
                button -> ServerProfileMatcher.currentServerAddress(minecraft).ifPresent(this::add))
                .width(90).build());
        // The button is enabled only if a current server address existed when init ran.
        current.active = ServerProfileMatcher.currentServerAddress(minecraft).isPresent();

        list = layout.addToContents(new ServerList(minecraft, width, layout));

        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        // The list is filled here because repositionElements, unlike in the profiles screen, does
        // not refresh it.
        refresh();
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (list != null) {
            list.updateSize(width, layout);
        }
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        // The hint depends on the stored servers and not on the list widget.
        if (servers().isEmpty()) {
            canvas.centeredText(Component.translatable("keybindprofiles.no_servers"),
                    width / 2, HEADER_HEIGHT + 20, 0xFFA0A0A0);
        }
    }

    @Override
    protected boolean onKeyPressed(int key, int modifiers) {
        // Enter and numpad Enter are treated as confirm keys while the address field has focus, and
        // add the typed address.
        if (addressField.isFocused() && (key == KeyMappings.KEY_ENTER || key == KeyMappings.KEY_NUMPAD_ENTER)) {
            addTyped();
            // Returning true consumes the Enter press; all other keys are left unhandled by
            // returning false.
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        Screens.open(parent);
    }

    private void addTyped() {
        // Blank input is ignored, but non-blank input clears the field even when add skips it as a
        // duplicate.
        String address = addressField.getValue().strip();
        if (!address.isEmpty()) {
            add(address);
            addressField.setValue("");
        }
    }

    private void add(String address) {
        String normalized = ServerProfileMatcher.normalize(address);
        List<String> servers = new ArrayList<>(servers());
        // Duplicates are compared in normalized form, so a second address whose normalize result
        // equals a stored one's is not added.
        if (servers.stream().noneMatch(existing -> ServerProfileMatcher.normalize(existing).equals(normalized))) {
            // The stripped text as typed is stored, not its normalized form.
            servers.add(address.strip());
            save(servers);
        }
    }

    private void removeServer(String address) {
        List<String> servers = new ArrayList<>(servers());
        // remove(Object) drops the first exactly equal string; rows hold the stored strings, so
        // the match is exact.
        servers.remove(address);
        save(servers);
    }

    private void save(List<String> servers) {
        // The new list is stored before recheckServer runs, so the recheck reads the updated
        // servers.
        KeyBindProfiles.profiles().setServers(profileName, servers);
        KeyBindProfiles.recheckServer();
        refresh();
    }

    private void refresh() {
        list.show(servers());
    }

    private List<String> servers() {
        // A missing profile, for example one that was deleted, yields an empty list instead of an
        // error.
        return KeyBindProfiles.profiles().get(profileName).map(KeyProfile::servers).orElse(List.of());
    }

    private final class ServerList extends ContainerObjectSelectionList<ServerList.Row> {
        ServerList(Minecraft minecraft, int width, HeaderAndFooterLayout layout) {
            // Rows are 24 pixels high and the list starts at the bottom of the header.
            super(minecraft, width, layout.getContentHeight(), layout.getHeaderHeight(), 24);
        }

        void show(List<String> servers) {
            // Rows are rebuilt from scratch on every refresh rather than updated in place.
            clearEntries();
            servers.forEach(server -> addEntry(new Row(server)));
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 300 pixels wide and keep a 12-pixel margin on each side of a narrow
            // screen.
            return Math.min(300, width - 24);
        }

        final class Row extends ListRow<Row> {
            private final String address;
            private final Button removeButton;

            Row(String address) {
                this.address = address;
                // Each button captures its own row's address, so clicking it removes that entry
                // only.
                this.removeButton = Button.builder(Component.translatable("keybindprofiles.remove_server"),
                        button -> removeServer(address)).width(70).build();
            }

            @Override
            protected List<AbstractWidget> widgets() {
                return List.of(removeButton);
            }

            @Override
            protected void renderRow(Canvas canvas, int left, int top, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick) {
                // The text is centered vertically and nudged down one pixel: a 24-pixel row with a
                // line height of 9 gives (24-9)/2+1 = 8.
                canvas.text(address, left, top + (height - canvas.lineHeight()) / 2 + 1, 0xFFFFFFFF, false);
                // The 20-pixel-high button sits against the row's right edge, (24-20)/2 = 2 pixels
                // from the top of a 24-pixel row.
                place(canvas, removeButton, left + width - removeButton.getWidth(),
                        top + (height - 20) / 2, mouseX, mouseY, partialTick);
            }
        }
    }
}

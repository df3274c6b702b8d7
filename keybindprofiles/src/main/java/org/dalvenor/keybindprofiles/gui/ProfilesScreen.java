/*
 * Shows every stored profile in a searchable list, with footer buttons to create a profile, open
 * the profile folder or close the screen. init builds a header with the title and search box, a
 * ProfileList as the content, and the footer. The search box's responder and each
 * repositionElements call run refresh, which filters the sorted profiles by a case-insensitive
 * substring match and hands the result to the list. The package-private apply, edit and
 * openOptions act on one profile, and closing goes back to the parent screen.
 */
package org.dalvenor.keybindprofiles.gui;

import com.mojang.blaze3d.Blaze3D;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.CompatScreen;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.mixin.OptionsSubScreenAccessor;
import org.dalvenor.keybindprofiles.profile.KeyProfile;
import org.dalvenor.keybindprofiles.profile.ProfileEditSession;
import org.dalvenor.keybindprofiles.profile.ProfileManager;

public final class ProfilesScreen extends CompatScreen {
    private static final int HEADER_HEIGHT = 58;

    private final Screen parent;
    /**
     * The header is 58 pixels tall and the footer 33; the profile list fills the space between
     * them.
     */
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, HEADER_HEIGHT, 33);

    private ProfileList list;
    private EditBox search;

    public ProfilesScreen(Screen parent) {
        super(Component.translatable("keybindprofiles.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        LinearLayout header = layout.addToHeader(LinearLayout.vertical().spacing(6));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(title, font));

        // search is null on the first init, but on a later init the old field's text is carried
        // into the new EditBox so the filter survives a rebuild.
        String query = search == null ? "" : search.getValue();
        search = header.addChild(new EditBox(font, 220, 18,
                Component.translatable("keybindprofiles.search")));
        search.setHint(Component.translatable("keybindprofiles.search").withStyle(ChatFormatting.DARK_GRAY));
        // The text is restored before the responder is set, so that restoring it does not call
        // refresh while list is still unset or left over from the last init.
        search.setValue(query);
        search.setResponder(text -> refresh());

        list = layout.addToContents(new ProfileList(minecraft, width, layout, this));

        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        // Three buttons share the width: at width 400 each is (400-48)/3 = 117 pixels, and at 600
        // the result 184 is capped to 150.
        int buttonWidth = Math.min(150, (width - 48) / 3);
        footer.addChild(Button.builder(Component.translatable("keybindprofiles.create"),
                button -> openCreate()).width(buttonWidth).build());
        footer.addChild(Button.builder(Component.translatable("keybindprofiles.open_folder"),
                button -> openFolder()).width(buttonWidth).build());
        footer.addChild(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .width(buttonWidth).build());

        layout.visitWidgets(this::addRenderableWidget);
        // This also fills the list, because repositionElements runs refresh once the list exists.
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        // The null check covers a call made before init has created the list.
        if (list != null) {
            refresh();
            list.updateSize(width, layout);
        }
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        // An empty list means either that no profiles exist or that none match the search, and the
        // hint says which.
        if (list.isEmpty()) {
            Component hint = profiles().sorted().isEmpty()
                    ? Component.translatable("keybindprofiles.empty")
                    : Component.translatable("keybindprofiles.no_matches");
            canvas.centeredText(hint, width / 2, layout.getHeaderHeight() + 20, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose() {
        // When opened from the controls screen, a new KeyBindsScreen is built around that screen's
        // own previous screen, read through the accessor, instead of reopening the old instance.
        if (parent instanceof KeyBindsScreen controls) {
            Screen controlsParent = ((OptionsSubScreenAccessor) controls).keybindprofiles$lastScreen();
            Screens.open(new KeyBindsScreen(controlsParent, minecraft.options));
            return;
        }
        Screens.open(parent);
    }

    void refresh() {
        // Both sides are lowercased with Locale.ROOT, so a typed "  PvP " becomes "pvp" and
        // matches a profile named "PvP-Main"; a blank query shows all profiles.
        String query = search.getValue().strip().toLowerCase(Locale.ROOT);
        List<KeyProfile> shown = profiles().sorted().stream()
                .filter(profile -> query.isEmpty()
                        || profile.name().toLowerCase(Locale.ROOT).contains(query))
                .toList();
        list.show(shown);
    }

    void apply(KeyProfile profile) {
        profiles().apply(profile.name());
        // The list is rebuilt after applying so that it shows the profile that is now current.
        refresh();
    }

    void edit(KeyProfile profile) {
        // The controls screen opens only if a session could be started; an empty Optional leaves
        // this screen as it is.
        ProfileEditSession.begin(profiles(), profile.name()).ifPresent(session ->
                Screens.open(new KeyBindsScreen(this, minecraft.options)));
    }

    void openOptions(KeyProfile profile) {
        Screens.open(new ProfileOptionsScreen(this, profile.name()));
    }

    private void openCreate() {
        // The name field starts empty, and the confirmed name is passed to the manager's create
        // method.
        Screens.open(new NameScreen(this, Component.translatable("keybindprofiles.create.title"),
                Component.translatable("keybindprofiles.create.hint"), "", profiles()::create));
    }

    private void openFolder() {
        Path folder = profiles().repository().directory();
        try {
            // The folder is created first so that there is something to open; if this fails, the
            // error is logged and opening is still tried.
            Files.createDirectories(folder);
        } catch (IOException e) {
            KeyBindProfiles.LOGGER.warn("Could not create {}", folder, e);
        }
        Blaze3D.openPath(folder);
    }

    private static ProfileManager profiles() {
        return KeyBindProfiles.profiles();
    }
}

/*
 * Options screen for one profile, which it looks up by name through the shared ProfileManager each
 * time, so it sees renames, deletions and hotkey changes. init lays out a two-column grid of
 * actions. Rename and duplicate open a NameScreen that returns to the profile list, the servers
 * button opens a screen whose parent is this one, and delete goes through a confirmation. The
 * hotkey button starts recording: key presses and mouse clicks go into a list of up to three
 * distinct key names, and a key release or a click ends the recording and saves the result.
 */
package org.dalvenor.keybindprofiles.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.dalvenor.keybindprofiles.compat.Canvas;
import org.dalvenor.keybindprofiles.compat.CompatScreen;
import org.dalvenor.keybindprofiles.compat.KeyMappings;
import org.dalvenor.keybindprofiles.compat.Screens;
import org.dalvenor.keybindprofiles.profile.KeyProfile;
import org.dalvenor.keybindprofiles.profile.ProfileManager;

/** Secondary actions for one profile. Closing returns to the profile list. */
final class ProfileOptionsScreen extends CompatScreen {

    private static final int BUTTON_WIDTH = 150;
    /**
     * Extra distinct keys pressed after three are ignored.
     */
    private static final int MAX_HOTKEY_KEYS = 3;

    private final ProfilesScreen parent;
    private final String profileName;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    /**
     * Key names gathered in the current recording; the list is emptied both when recording starts
     * and when it stops.
     */
    private final List<String> recording = new ArrayList<>();
    private Button hotkeyButton;
    private Button serversButton;
    private boolean isRecording;

    ProfileOptionsScreen(ProfilesScreen parent, String profileName) {
        super(Component.translatable("keybindprofiles.options.title", profileName));
        this.parent = parent;
        this.profileName = profileName;
    }

    @Override
    protected void init() {
        KeyProfile profile = profile();
        // Returning here leaves hotkeyButton and serversButton null, which repositionElements
        // checks for serversButton.
        if (profile == null) {
            // The profile no longer exists; nothing to do here.
            onClose();
            return;
        }
        layout.addTitleHeader(title, font);

        GridLayout grid = layout.addToContents(new GridLayout().columnSpacing(8).rowSpacing(4));
        GridLayout.RowHelper rows = grid.createRowHelper(2);

        Button applyButton = rows.addChild(button("keybindprofiles.apply", () -> {
            profiles().apply(profileName);
            onClose();
        }));
        // Apply is disabled while this profile is already the current one.
        applyButton.active = !profiles().isCurrent(profileName);

        // Edit passes the profile object looked up at init time to the parent.
        rows.addChild(button("keybindprofiles.edit.full", () -> parent.edit(profile)));

        hotkeyButton = rows.addChild(Button.builder(hotkeyLabel(), button -> startRecording())
                .width(BUTTON_WIDTH).build());

        serversButton = rows.addChild(Button.builder(serversLabel(),
                button -> Screens.open(new ServersScreen(this, profileName))).width(BUTTON_WIDTH).build());

        // Both naming dialogs return to the profile list, not to this screen, because a rename
        // would leave profileName matching no profile.
        rows.addChild(button("keybindprofiles.rename", () -> Screens.open(new NameScreen(parent,
                Component.translatable("keybindprofiles.rename.title", profileName),
                Component.translatable("keybindprofiles.create.hint"),
                profileName, newName -> profiles().rename(profileName, newName)))));

        // The suggested copy name has " 2" appended, so "Mining" becomes "Mining 2".
        rows.addChild(button("keybindprofiles.duplicate", () -> Screens.open(new NameScreen(parent,
                Component.translatable("keybindprofiles.duplicate.title", profileName),
                Component.translatable("keybindprofiles.create.hint"),
                profileName + " 2", newName -> profiles().duplicate(profileName, newName)))));

        rows.addChild(Button.builder(Component.translatable("keybindprofiles.delete").withStyle(ChatFormatting.RED),
                button -> confirmDelete()).width(BUTTON_WIDTH).build());

        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).width(200).build());
        layout.visitWidgets(widget -> this.addRenderableWidget(widget));
        layout.arrangeElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        // The server count label is refreshed whenever the layout is arranged again, guarded for
        // the early-close case in init.
        if (serversButton != null) {
            serversButton.setMessage(serversLabel());
        }
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        if (isRecording) {
            canvas.centeredText(Component.translatable("keybindprofiles.hotkey.recording_hint"),
                    width / 2, height - layout.getFooterHeight() - 14, 0xFFFFFF55);
        }
    }

    @Override
    protected boolean onKeyPressed(int key, int modifiers) {
        if (!isRecording) {
            return false;
        }
        // Escape cancels and keeps the old hotkey. Backspace saves an empty list, which clears the
        // hotkey. Any other key is added under its keyboard name.
        if (key == KeyMappings.KEY_ESCAPE) {
            stopRecording(null);
        } else if (key == KeyMappings.KEY_BACKSPACE) {
            stopRecording(List.of());
        } else {
            record(KeyMappings.keyboardKeyName(key));
        }
        return true;
    }

    @Override
    protected boolean onKeyReleased(int key) {
        // Releasing any key ends the recording with everything gathered so far, so pressing two
        // keys and then releasing one saves both. A release while nothing is recorded is ignored,
        // and recording keeps waiting.
        if (isRecording && !recording.isEmpty()) {
            // A copy is needed because stopRecording clears the live list before it saves.
            stopRecording(List.copyOf(recording));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseClickedFirst(double mouseX, double mouseY, int button) {
        if (!isRecording) {
            return false;
        }
        // A click is recorded and ends the recording at once, so one held key plus a click saves a
        // two-part combination.
        record(KeyMappings.mouseKeyName(button));
        stopRecording(List.copyOf(recording));
        return true;
    }

    @Override
    public void onClose() {
        Screens.open(parent);
    }

    private void startRecording() {
        isRecording = true;
        recording.clear();
        hotkeyButton.setMessage(recordingLabel());
    }

    private void record(String keyName) {
        // A key name already in the list is not added twice. Past three keys nothing is added, but
        // the label is still redrawn.
        if (!recording.contains(keyName) && recording.size() < MAX_HOTKEY_KEYS) {
            recording.add(keyName);
        }
        hotkeyButton.setMessage(recordingLabel());
    }

    /** Ends recording and applies {@code result}: a non-null combo is saved, {@code null} keeps the old hotkey. */
    private void stopRecording(List<String> result) {
        isRecording = false;
        recording.clear();
        if (result != null) {
            profiles().setHotkey(profileName, result);
        }
        hotkeyButton.setMessage(hotkeyLabel());
    }

    private Component hotkeyLabel() {
        KeyProfile profile = profile();
        // A profile that no longer exists shows as having no hotkey.
        List<String> keys = profile == null ? List.of() : profile.hotkey();
        return Component.translatable("keybindprofiles.hotkey.button", HotkeyText.of(keys));
    }

    private Component serversLabel() {
        KeyProfile profile = profile();
        return Component.translatable("keybindprofiles.servers.button",
                profile == null ? 0 : profile.servers().size());
    }

    private Component recordingLabel() {
        Component keys = recording.isEmpty()
                ? Component.literal("...")
                : HotkeyText.of(recording);
        return Component.literal("> ").append(keys.copy().withStyle(ChatFormatting.YELLOW)).append(" <");
    }

    private void confirmDelete() {
        // A confirmed delete returns to the list, because this screen's profile is gone; a cancel
        // reopens this screen.
        Screens.open(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                profiles().delete(profileName);
                Screens.open(parent);
            } else {
                Screens.open(this);
            }
        }, Component.translatable("keybindprofiles.delete.confirm", profileName),
                Component.translatable("keybindprofiles.delete.warning")));
    }

    private Button button(String key, Runnable action) {
        return Button.builder(Component.translatable(key), button -> action.run())
                .width(BUTTON_WIDTH).build();
    }

    private KeyProfile profile() {
        // Null when no profile has this name; every caller here checks for that.
        return profiles().get(profileName).orElse(null);
    }

    private static ProfileManager profiles() {
        return KeyBindProfiles.profiles();
    }
}

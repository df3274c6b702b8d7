// Stand-in for the game's Key Binds screen: every mapping under its category with a button showing its
// key; click the button, then press a key or mouse button to bind it (Escape unbinds). With NeoForge, a
// key pressed while Control, Shift or Alt is held binds with that modifier. The footer holds Reset
// (every key to its default) and Done.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyBindsScreen extends OptionsSubScreen {
    private KeyBindsList list;
    private KeyMapping selected;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    @Override
    protected void addContents() {
        list = layout.addToContents(new KeyBindsList(minecraft, width, layout.getContentHeight(), layout.getHeaderHeight()));
    }

    @Override
    protected void addFooter() {
        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        footer.addChild(Button.builder(Component.translatable("controls.reset"), button -> {
            for (KeyMapping mapping : options.keyMappings) {
                // Every modifier goes to NONE here. NeoForge's own reset restores each mapping's
                // default modifier, which need not be NONE.
                mapping.setKeyModifierAndCode(KeyModifier.NONE, mapping.getDefaultKey());
            }
            KeyMapping.resetMapping();
        }).build());
        footer.addChild(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).build());
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        if (selected == null) {
            return super.keyPressed(key, modifiers);
        }
        InputConstants.Key pressed = key == 256 ? InputConstants.UNKNOWN : InputConstants.Type.KEYBOARD.getOrCreate(key);
        // With NeoForge a modifier key alone is bound when it is released, so it can still lead another key.
        if (!withModifiers() || !KeyModifier.isKeyCodeModifier(pressed)) {
            bind(pressed);
        }
        return true;
    }

    @Override
    public boolean keyReleased(int key, int modifiers) {
        if (selected == null) {
            return false;
        }
        bind(InputConstants.Type.KEYBOARD.getOrCreate(key));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (selected == null) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        bind(InputConstants.Type.MOUSE.getOrCreate(button));
        return true;
    }

    private boolean withModifiers() {
        return minecraft.loader.equals("neoforge");
    }

    private void bind(InputConstants.Key key) {
        selected.setKeyModifierAndCode(withModifiers() ? KeyModifier.getActiveModifier() : KeyModifier.NONE, key);
        KeyMapping.resetMapping();
        selected = null;
    }

    private final class KeyBindsList extends ContainerObjectSelectionList<KeyBindsList.Row> {
        KeyBindsList(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, 20);
            KeyMapping.Category category = null;
            // The sort uses only the category order, so mappings keep their array order inside a
            // category; the game's list also orders them by name within each category.
            List<KeyMapping> sorted = Arrays.stream(options.keyMappings)
                    .sorted(Comparator.comparingInt(mapping -> mapping.getCategory().sortOrder())).toList();
            for (KeyMapping mapping : sorted) {
                if (mapping.getCategory() != category) {
                    category = mapping.getCategory();
                    addEntry(new Row(category.label(), null));
                }
                addEntry(new Row(Component.translatable(mapping.getName()), mapping));
            }
        }

        @Override
        public int getRowWidth() {
            return 340;
        }

        final class Row extends ContainerObjectSelectionList.Entry<Row> {
            private final Component label;
            private final KeyMapping mapping;
            private final Button keyButton;

            Row(Component label, KeyMapping mapping) {
                this.label = label;
                this.mapping = mapping;
                // Each row has only this key button; each row of the game's list also has its own
                // reset button.
                this.keyButton = Button.builder(Component.empty(), button -> selected = mapping).width(120).build();
            }

            @Override
            public List<AbstractWidget> children() {
                return mapping == null ? List.of() : List.of(keyButton);
            }

            @Override
            public List<AbstractWidget> narratables() {
                return children();
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                graphics.text(font, label, getContentX(), getContentY(), 0xFFFFFFFF, false);
                if (mapping != null) {
                    Component key = mapping.getTranslatedKeyMessage();
                    // Only the selection is marked; the game's list also marks keys that clash
                    // with another mapping.
                    keyButton.setMessage(mapping == selected ? Component.literal("> ").append(key).append(" <") : key);
                    keyButton.setX(getContentX() + getContentWidth() - keyButton.getWidth());
                    keyButton.setY(getContentY());
                    keyButton.render(graphics, mouseX, mouseY, partialTick);
                }
            }
        }
    }
}

// Stand-in for the game client: options, the open screen, the connected server and the keys held, the
// client tick, and a frame drawn after each command it reads. Screens are drawn when open, the HUD
// layers of the loaders otherwise. It fires the tick, disconnect and screen-init events of both
// loaders, as each patches the game to do; only the running loader's mod listens.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The HUD layers the loaders registered, drawn in order when no screen is open. */
    public static final List<BiConsumer<GuiGraphicsExtractor, DeltaTracker>> HUD = new ArrayList<>();

    private static Minecraft instance;

    public final File gameDirectory;
    public final String loader;
    public final Options options;
    public final Font font = new Font();
    /** The player and the world, present while connected to a server. */
    public Object player;
    public Object level;
    public Screen screen;
    private final Window window = new Window();
    private final UnaryOperator<Screen> configScreen;
    private ServerData currentServer;
    private GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
    private int mouseX;
    private int mouseY;

    /** configScreen builds the loader's config screen of the mod for a parent screen. */
    public Minecraft(File gameDirectory, String loader, List<KeyMapping> modMappings, UnaryOperator<Screen> configScreen) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.loader = loader;
        this.configScreen = configScreen;
        this.options = new Options(gameDirectory, modMappings);
        options.load();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /**
     * Closing with null leaves no screen here, while the game opens its title screen when no world
     * is loaded.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            // An init that opened another screen leaves that one to announce itself.
            if (this.screen == screen) {
                ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, screen.width, screen.height);
                NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
            }
        }
    }

    /** Reads commands until quit or the end of input, drawing a frame after each. */
    public void run(BufferedReader input) throws IOException, InterruptedException {
        render();
        for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
            String[] words = line.strip().split("\\s+", 2);
            String argument = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "tick" -> {
                    for (int i = argument.isEmpty() ? 1 : Integer.parseInt(argument); i > 0; i--) {
                        tick();
                    }
                }
                case "press" -> {
                    key(argument, true);
                    key(argument, false);
                }
                case "hold" -> key(argument, true);
                case "release" -> key(argument, false);
                case "click" -> click(argument);
                case "type" -> argument.chars().forEach(c -> {
                    if (screen != null) {
                        screen.charTyped((char) c);
                    }
                });
                case "screen" -> setScreen(argument.equals("controls") ? new KeyBindsScreen(screen, options) : configScreen.apply(screen));
                case "join" -> {
                    currentServer = new ServerData(argument, argument);
                    player = "player";
                    level = "level";
                }
                case "leave" -> disconnect();
                case "show" -> show();
                case "" -> {
                }
                default -> System.out.println("unknown command: " + words[0]);
            }
            render();
        }
    }

    /** One client tick, paced at the game's 20 ticks a second. */
    private void tick() throws InterruptedException {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Thread.sleep(50);
    }

    private void key(String name, boolean down) {
        InputConstants.Key key;
        try {
            key = InputConstants.getKey(name);
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
            return;
        }
        window.setHeld(key, down);
        if (screen == null) {
            KeyMapping.set(key, down);
            if (down) {
                KeyMapping.click(key);
            }
        } else if (key.getType() == InputConstants.Type.MOUSE) {
            if (down) {
                screen.mouseClicked(mouseX, mouseY, key.getValue());
            }
        } else if (down) {
            screen.keyPressed(key.getValue(), 0);
        } else {
            screen.keyReleased(key.getValue(), 0);
        }
    }

    /** "click TEXT [N]": the N-th widget drawn with that text in the last frame. */
    private void click(String argument) {
        String text = argument;
        int nth = 1;
        int space = argument.lastIndexOf(' ');
        if (space > 0 && argument.substring(space + 1).matches("\\d+")) {
            text = argument.substring(0, space);
            nth = Integer.parseInt(argument.substring(space + 1));
        }
        for (AbstractWidget widget : frame.widgets) {
            if (widget.getMessage().getString().equals(text) && --nth == 0 && screen != null) {
                mouseX = widget.getX() + widget.getWidth() / 2;
                mouseY = widget.getY() + widget.getHeight() / 2;
                screen.mouseClicked(mouseX, mouseY, 0);
                return;
            }
        }
        System.out.println("nothing to click: " + argument);
    }

    private void disconnect() {
        if (currentServer != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        }
        currentServer = null;
        player = null;
        level = null;
    }

    private void render() {
        frame = new GuiGraphicsExtractor();
        // No HUD is drawn under an open screen here, while the game draws it beneath screens when
        // a world is loaded.
        if (screen != null) {
            screen.render(frame, mouseX, mouseY, 0);
        } else {
            HUD.forEach(layer -> layer.accept(frame, null));
        }
    }

    private void show() {
        System.out.println(screen == null ? "hud" + (currentServer == null ? "" : " (on " + currentServer.ip + ")")
                : "screen: " + screen.getTitle().getString());
        frame.lines.forEach(line -> System.out.println("  " + line));
        System.out.flush();
    }
}

// Stand-in for Fabric Loader: reads the mod's fabric.mod.json, adds the mixin configs it names, runs its
// client entrypoints, and builds the config screen of its modmenu entrypoint as Mod Menu's button does.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import org.spongepowered.asm.mixin.Mixins;

public final class FabricLoaderImpl implements FabricLoader {
    public static FabricLoaderImpl INSTANCE;

    private final Path gameDir;
    private final JsonObject metadata;

    public FabricLoaderImpl(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        try (Reader reader = new InputStreamReader(FabricLoaderImpl.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            this.metadata = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Mixin entries must be plain strings here; fabric.mod.json also allows objects naming a
        // config and an environment, which getAsString rejects.
        metadata.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        INSTANCE = this;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public void initClient() throws ReflectiveOperationException {
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    public Screen configScreen(Screen parent) {
        try {
            return ((ModMenuApi) entrypoints("modmenu").getFirst()).getModConfigScreenFactory().create(parent);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private List<Object> entrypoints(String key) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        for (JsonElement name : metadata.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            // Needs a class name with a no-argument constructor, while Fabric Loader also accepts
            // Class::member references and object entries.
            instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }
}

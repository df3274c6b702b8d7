// Stand-in for NeoForge's mod loading: reads the mod's META-INF/neoforge.mods.toml, adds the mixin
// configs it names, finds the class annotated @Mod with its mod id, builds it with the mod bus and a
// ModContainer, and posts the key mapping and HUD layer registration events on the mod bus.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixins;

public final class ModLoader {
    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container = new ModContainer();
    private final URL metadata;
    private final String modId;

    public ModLoader(Path gameDir) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        this.metadata = ModLoader.class.getResource("/META-INF/neoforge.mods.toml");
        String toml;
        try (InputStream in = metadata.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A regex, not a TOML parser: every modId and config string anywhere in the file counts,
        // and the last modId wins.
        Matcher matcher = Pattern.compile("(modId|config)\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        String id = null;
        while (matcher.find()) {
            if (matcher.group(1).equals("modId")) {
                id = matcher.group(2);
            } else {
                Mixins.addConfiguration(matcher.group(2));
            }
        }
        this.modId = id;
    }

    /** Builds the mod and returns the key mappings it registered. */
    public List<KeyMapping> construct() throws IOException, URISyntaxException, ReflectiveOperationException {
        Constructor<?> constructor = findModClass().getConstructors()[0];
        Object[] arguments = Stream.of(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : Dist.CLIENT).toArray();
        constructor.newInstance(arguments);
        List<KeyMapping> mappings = modBus.post(new RegisterKeyMappingsEvent()).registered;
        modBus.post(new RegisterGuiLayersEvent());
        return mappings;
    }

    /** What the mods list's config button opens. */
    public Screen configScreen(Screen parent) {
        return container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, parent);
    }

    private Class<?> findModClass() throws IOException, URISyntaxException, ClassNotFoundException {
        boolean jar = metadata.getProtocol().equals("jar");
        try (FileSystem jarFiles = jar ? FileSystems.newFileSystem(metadata.toURI(), Map.of()) : null;
             Stream<Path> files = Files.walk(jar ? jarFiles.getPath("/") : Path.of(metadata.toURI()).getParent().getParent())) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // Read with ASM, not loaded: mixin classes must never be loaded directly.
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream()
                        .anyMatch(annotation -> annotation.desc.equals("Lnet/neoforged/fml/common/Mod;"))) {
                    Class<?> type = Class.forName(node.name.replace('/', '.'));
                    if (type.getAnnotation(Mod.class).value().equals(modId)) {
                        return type;
                    }
                }
            }
        }
        throw new ClassNotFoundException("No @Mod class for " + modId);
    }
}

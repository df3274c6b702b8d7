// Stand-in for the game's MutableComponent. Translation keys resolve through every
// assets/<namespace>/lang/en_us.json on the class path, as the game's language loads them.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    /** With null args, text is literal; otherwise it is a translation key. */
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Colours are not drawn by the stand-in renderer, so the style is not kept. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    /**
     * Uses String.format, so a specifier such as %d works here, though the game's own parser
     * accepts only %s, %1$s-style and %%; on a format error both return the raw pattern.
     */
    private String translate() {
        String pattern = Language.TABLE.getOrDefault(text, text);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return String.format(pattern, values);
        } catch (IllegalFormatException ex) {
            return pattern;
        }
    }

    private static final class Language {
        static final Map<String, String> TABLE = load();

        /**
         * Loads only en_us files, and a later class path entry overwrites an earlier one's keys;
         * the game also lays the chosen language over English.
         */
        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            try {
                for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    Path assets = url.getProtocol().equals("jar")
                            ? FileSystems.newFileSystem(url.toURI(), Map.of()).getPath("assets") : Path.of(url.toURI());
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                        for (Path lang : namespaces) {
                            lang = lang.resolve("lang/en_us.json");
                            if (Files.exists(lang)) {
                                JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()
                                        .forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException ex) {
                throw new IllegalStateException("Could not read the language files", ex);
            }
            return table;
        }
    }
}

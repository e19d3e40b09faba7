// Stand-in for net.minecraft.locale.Language: the English language lines, read from the mods' en_us.json files.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Host-side: the language lines of {@code assets/<namespace>/lang/en_us.json} on the classpath.
 * A namespace's file is read the first time a key naming it is asked for; each dot-separated part
 * of a key counts as a possible namespace, so {@code status.oreganics.ready} reads the oreganics file.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> lines = new HashMap<>();
    private final Set<String> triedNamespaces = new HashSet<>();

    private Language() {
    }

    /** The one language of the game. */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The line for {@code key}, or the key itself when no file has it. */
    public synchronized String getOrDefault(String key) {
        String line = lines.get(key);
        if (line != null) return line;
        for (String part : key.split("\\.")) {
            if (load(part)) {
                line = lines.get(key);
                if (line != null) return line;
            }
        }
        return key;
    }

    /** Reads the namespace's file once; true if it was read now. */
    private boolean load(String namespace) {
        if (!namespace.matches("[a-z0-9_-]+") || !triedNamespaces.add(namespace)) return false;
        String path = "assets/" + namespace + "/lang/en_us.json";
        InputStream in = Language.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return false;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                lines.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + path, e);
        }
        return true;
    }
}

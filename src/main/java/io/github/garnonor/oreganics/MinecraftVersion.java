package io.github.garnonor.oreganics;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.ModList;

/**
 * Maps each supported game version to the package holding its implementation. Only exact version
 * strings match.
 */
public final class MinecraftVersion {
    /** Every Minecraft version this jar carries an implementation for. */
    private static final Map<String, String> IMPLEMENTATIONS = new LinkedHashMap<>();

    static {
        // Insertion order is the order supported() reports, so new entries go at the end to keep
        // the list ascending.
        IMPLEMENTATIONS.put("1.21.1", "v1_21_1");
        IMPLEMENTATIONS.put("1.21.3", "v1_21_3");
        IMPLEMENTATIONS.put("1.21.4", "v1_21_4");
        IMPLEMENTATIONS.put("1.21.5", "v1_21_5");
        IMPLEMENTATIONS.put("1.21.8", "v1_21_8");
        IMPLEMENTATIONS.put("1.21.10", "v1_21_10");
        IMPLEMENTATIONS.put("1.21.11", "v1_21_11");
        // The key is the full version string and the value a package name. The two need not mirror
        // each other.
        IMPLEMENTATIONS.put("26.1.2", "v26_1");
        IMPLEMENTATIONS.put("26.2", "v26_2");
        IMPLEMENTATIONS.put("26.3", "v26_3");
    }

    private MinecraftVersion() {}

    /** Supported versions, in ascending order. */
    public static List<String> supported() {
        // An unmodifiable copy, so callers cannot change the table.
        return List.copyOf(IMPLEMENTATIONS.keySet());
    }

    /**
     * The implementation package name for an exact supported version, or
     * {@code null} when that version has no implementation.
     */
    public static String implementationFor(String minecraft) {
        return IMPLEMENTATIONS.get(minecraft);
    }

    /**
     * The running Minecraft version. The loader is asked first, then the game's
     * version.json; "unknown" if neither gives an answer.
     */
    public static String detect() {
        // The loader's own view of the minecraft mod.
        try {
            String fromLoader = ModList.get().getModContainerById("minecraft")
                    .map(container -> container.getModInfo().getVersion().toString())
                    .orElse(null);
            // A blank answer from the loader counts as no answer and falls through to
            // version.json.
            if (fromLoader != null && !fromLoader.isBlank()) {
                return fromLoader;
            }
        } catch (Throwable ignored) {
            // Fall through to the next source.
        }

        // version.json shipped inside the game jar.
        try (InputStream in = MinecraftVersion.class.getClassLoader().getResourceAsStream("version.json")) {
            if (in != null) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // A regex, not a JSON parse: the first "id" string value in the file wins.
                Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
                if (m.find()) {
                    return m.group(1);
                }
            }
        } catch (Exception ignored) {
            // Unreadable version.json: report the version as unknown.
        }

        // "unknown" is never a key, so implementationFor returns null and startup fails with the
        // supported list.
        return "unknown";
    }
}

// Stand-in for net.minecraft.tags.TagLoader: reads tag JSON from the mod's data and the enabled packs.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * Tags as the data packs define them: {@code data/<ns>/tags/<item|block>/<path>.json} from the mod
 * itself, then from each enabled built-in pack above it. A later file adds to the earlier ones unless
 * it says {@code "replace": true}. {@code #ns:tag} entries pull in another tag.
 */
public final class TagLoader {
    private static final List<String> PACK_ROOTS = new ArrayList<>(List.of(""));
    private static final Map<TagKey<?>, Set<Object>> CACHE = new HashMap<>();

    private TagLoader() {}

    /** Host: layers a built-in pack's data (a resource folder holding {@code data/}) on top. */
    public static void addPack(String root) {
        PACK_ROOTS.add(root.endsWith("/") ? root : root + "/");
        CACHE.clear();
    }

    /** Whether {@code value} is in the tag. */
    public static <T> boolean contains(TagKey<T> tag, T value) {
        return resolve(tag, new HashSet<>()).contains(value);
    }

    private static Set<Object> resolve(TagKey<?> tag, Set<TagKey<?>> visiting) {
        Set<Object> cached = CACHE.get(tag);
        if (cached != null) {
            return cached;
        }
        if (!visiting.add(tag)) {
            throw new IllegalStateException("Tag " + tag.location() + " includes itself");
        }
        Registry<?> registry = BuiltInRegistries.get(tag.registry());
        String folder = tag.registry().equals(Registries.BLOCK) ? "block" : "item";
        Set<Object> values = new LinkedHashSet<>();
        for (String root : PACK_ROOTS) {
            JsonObject json = read(root + "data/" + tag.location().getNamespace() + "/tags/" + folder + "/"
                    + tag.location().getPath() + ".json");
            if (json == null) {
                continue;
            }
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                values.clear();
            }
            for (JsonElement entry : json.getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (id.startsWith("#")) {
                    values.addAll(resolve(new TagKey<>(tag.registry(), ResourceLocation.parse(id.substring(1))), visiting));
                } else {
                    Object value = registry.getValue(ResourceLocation.parse(id));
                    if (value != null) {
                        values.add(value);
                    }
                }
            }
        }
        visiting.remove(tag);
        CACHE.put(tag, values);
        return values;
    }

    private static JsonObject read(String path) {
        try (InputStream in = TagLoader.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in for net.minecraft.client.resources.model.ModelBakery: the host's baker of block state models, from the mod's assets.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Bakes block states from {@code assets/<ns>/blockstates/<path>.json} and the model files they
 * name, and draws a state through its model.
 */
public class ModelBakery {
    private static final ResourceLocation MISSING_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "missingno");

    private ModelBakery() {}

    /**
     * What a bake produced.
     *
     * @param blockStateModels every baked state's model by its {@link BlockModelShaper#stateToModelLocation}
     *                         key; mutable, as listeners of {@code ModelEvent.ModifyBakingResult} replace entries
     */
    public record BakingResult(Map<ModelResourceLocation, BakedModel> blockStateModels) {}

    /**
     * Bakes every block that has a block state file. A multipart file gives one
     * {@link MultiPartBakedModel} per block, shared by all its states; a variants file gives each
     * state its variant's model. Each model file is baked once into one {@link SimpleBakedModel}
     * that every part and block naming it shares.
     */
    public static BakingResult bakeBlockStates(Iterable<Block> blocks) {
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        Map<ResourceLocation, SimpleBakedModel> files = new HashMap<>();
        for (Block block : blocks) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            String path = "assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json";
            JsonObject json = read(path);
            if (json == null) continue;
            try {
                List<BlockState> states = block.getStateDefinition().getPossibleStates();
                if (json.has("multipart")) {
                    List<MultiPartBakedModel.Selector> selectors = new ArrayList<>();
                    for (JsonElement part : json.getAsJsonArray("multipart")) {
                        JsonObject o = part.getAsJsonObject();
                        Predicate<BlockState> when = o.has("when") ? condition(block, o.getAsJsonObject("when")) : s -> true;
                        selectors.add(new MultiPartBakedModel.Selector(when, model(o.get("apply"), files)));
                    }
                    MultiPartBakedModel model = new MultiPartBakedModel(selectors);
                    for (BlockState state : states) models.put(BlockModelShaper.stateToModelLocation(state), model);
                } else {
                    for (Map.Entry<String, JsonElement> variant : json.getAsJsonObject("variants").entrySet()) {
                        Predicate<BlockState> matches = s -> true;
                        for (String pair : variant.getKey().split(",")) {
                            if (pair.isEmpty()) continue;
                            String[] kv = pair.split("=", 2);
                            matches = matches.and(test(block, kv[0], kv[1]));
                        }
                        BakedModel model = model(variant.getValue(), files);
                        for (BlockState state : states) {
                            if (matches.test(state)) models.putIfAbsent(BlockModelShaper.stateToModelLocation(state), model);
                        }
                    }
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException("Cannot bake " + path + ": " + e.getMessage(), e);
            }
        }
        return new BakingResult(models);
    }

    /**
     * Draws a state as the chunk renderer does: for each of its model's render types, the quads of
     * every side and of no side, through {@code getQuads(…, ModelData.EMPTY, renderType)}, with
     * the random source reset to {@code seed} before each call. No model draws nothing.
     */
    public static List<BakedQuad> renderBlock(Map<ModelResourceLocation, BakedModel> models, BlockState state, long seed) {
        BakedModel model = models.get(BlockModelShaper.stateToModelLocation(state));
        if (model == null) return List.of();
        RandomSource rand = RandomSource.create();
        rand.setSeed(seed);
        List<Direction> sides = new ArrayList<>();
        sides.add(null);
        sides.addAll(List.of(Direction.values()));
        List<BakedQuad> drawn = new ArrayList<>();
        for (RenderType type : model.getRenderTypes(state, rand, ModelData.EMPTY)) {
            for (Direction side : sides) {
                rand.setSeed(seed);
                drawn.addAll(model.getQuads(state, side, rand, ModelData.EMPTY, type));
            }
        }
        return drawn;
    }

    /** A multipart {@code when}: {@code OR}/{@code AND} lists, or property → {@code a|b} values, all to hold. */
    private static Predicate<BlockState> condition(Block block, JsonObject when) {
        if (when.has("OR") || when.has("AND")) {
            boolean or = when.has("OR");
            Predicate<BlockState> all = s -> !or;
            for (JsonElement term : when.getAsJsonArray(or ? "OR" : "AND")) {
                Predicate<BlockState> next = condition(block, term.getAsJsonObject());
                all = or ? all.or(next) : all.and(next);
            }
            return all;
        }
        Predicate<BlockState> all = s -> true;
        for (Map.Entry<String, JsonElement> entry : when.entrySet()) {
            all = all.and(test(block, entry.getKey(), entry.getValue().getAsString()));
        }
        return all;
    }

    /** Whether the state's value of the named property is one of {@code a|b|…}. */
    private static Predicate<BlockState> test(Block block, String name, String values) {
        Property<?> property = block.getStateDefinition().getProperty(name);
        if (property == null) throw new IllegalArgumentException("unknown property " + name);
        Set<String> accepted = Set.of(values.split("\\|"));
        return state -> accepted.contains(valueName(state, property));
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** The model an {@code apply} or variant names (the first of a weighted list). */
    private static SimpleBakedModel model(JsonElement apply, Map<ResourceLocation, SimpleBakedModel> files) {
        JsonObject o = apply.isJsonArray() ? apply.getAsJsonArray().get(0).getAsJsonObject() : apply.getAsJsonObject();
        return files.computeIfAbsent(ResourceLocation.parse(o.get("model").getAsString()), ModelBakery::bakeModel);
    }

    /**
     * Bakes {@code assets/<ns>/models/<path>.json}, following {@code parent} files that exist:
     * one quad per face of each element; a face with a {@code cullface} is drawn for that side only.
     */
    private static SimpleBakedModel bakeModel(ResourceLocation id) {
        Map<String, String> textures = new HashMap<>();
        JsonArray elements = null;
        for (ResourceLocation at = id; at != null; ) {
            JsonObject json = read("assets/" + at.getNamespace() + "/models/" + at.getPath() + ".json");
            if (json == null) {
                if (at == id) throw new IllegalArgumentException("missing model " + id);
                break; // a parent outside the classpath, such as the game's own block/block
            }
            if (json.has("textures")) {
                for (Map.Entry<String, JsonElement> t : json.getAsJsonObject("textures").entrySet()) {
                    textures.putIfAbsent(t.getKey(), t.getValue().getAsString()); // the child's wins
                }
            }
            if (elements == null && json.has("elements")) elements = json.getAsJsonArray("elements");
            at = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        TextureAtlasSprite firstSprite = null;
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JsonObject faces = elements.get(i).getAsJsonObject().getAsJsonObject("faces");
            for (Map.Entry<String, JsonElement> face : faces.entrySet()) {
                JsonObject f = face.getValue().getAsJsonObject();
                TextureAtlasSprite sprite = sprite(textures, f.get("texture").getAsString());
                if (firstSprite == null) firstSprite = sprite;
                BakedQuad quad = new BakedQuad(id, i, direction(face.getKey()));
                if (f.has("cullface")) {
                    culled.computeIfAbsent(direction(f.get("cullface").getAsString()), d -> new ArrayList<>()).add(quad);
                } else {
                    unculled.add(quad);
                }
            }
        }
        TextureAtlasSprite particle = textures.containsKey("particle") ? sprite(textures, "#particle")
                : firstSprite != null ? firstSprite : new TextureAtlasSprite(MISSING_TEXTURE);
        return new SimpleBakedModel(id, unculled, culled, particle);
    }

    /** Resolves {@code #name} references through the texture map; an unresolved one is the missing texture. */
    private static TextureAtlasSprite sprite(Map<String, String> textures, String ref) {
        for (int hops = 0; ref != null && ref.startsWith("#") && hops <= textures.size(); hops++) {
            ref = textures.get(ref.substring(1));
        }
        return new TextureAtlasSprite(ref == null || ref.startsWith("#") ? MISSING_TEXTURE : ResourceLocation.parse(ref));
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** A JSON file from the classpath, or {@code null} if there is none. */
    @Nullable
    private static JsonObject read(String path) {
        try (InputStream in = ModelBakery.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

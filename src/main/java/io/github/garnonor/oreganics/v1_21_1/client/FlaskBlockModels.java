package io.github.garnonor.oreganics.v1_21_1.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garnonor.oreganics.OreGanics;
import io.github.garnonor.oreganics.v1_21_1.registry.ModBlocks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.MultiPartBakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.util.TriState;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces the per-state multipart models of each flask with one shared {@link FlaskModel} that
 * picks the parts for the state being drawn.
 * <p>
 * This is only done when every state's model is exactly the game's {@link MultiPartBakedModel}
 * and all of them hold the same {@link SimpleBakedModel} parts; otherwise the models stay as they
 * are.
 */
public final class FlaskBlockModels {
    private FlaskBlockModels() {}

    /**
     * Runs on each model bake. Each flask is handled on its own, so a failure for one still lets
     * the other flasks be replaced.
     */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        for (Block block : List.of(ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get())) {
            try {
                FlaskModel shared = share(block, models);
                if (shared == null) {
                    OreGanics.LOGGER.info("OreGanics: the models of {} are not the game's own multipart"
                            + " models of its block state file; kept as they are", block);
                    continue;
                }
                // Every state's key gets the same instance, so FlaskModel's per-state cache covers
                // them all.
                for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                    models.put(BlockModelShaper.stateToModelLocation(state), shared);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Reflection on the game's internals may fail; the game's models are kept then.
                OreGanics.LOGGER.warn("OreGanics: the models of {} are kept as the game made them: {}",
                        block, e.toString());
            }
        }
    }

    /**
     * The flask's part list, shared by every one of its models — or {@code null} when the models
     * are not the game's own multipart models with identical parts.
     */
    @SuppressWarnings("unchecked") // MultiPartBakedModel.selectors is List<Pair<Predicate<BlockState>, BakedModel>>.
    @Nullable
    private static FlaskModel share(Block block, Map<ModelResourceLocation, BakedModel> models)
            throws ReflectiveOperationException {
        // The field is looked up by name. If it is absent at run time, NoSuchFieldException
        // reaches the caller, and the models are kept.
        Field selectorsField = MultiPartBakedModel.class.getDeclaredField("selectors");
        selectorsField.setAccessible(true);
        List<BlockState> states = block.getStateDefinition().getPossibleStates();
        List<Pair<Predicate<BlockState>, BakedModel>> parts = null;
        // One state with no model (null fails instanceof) or another model class stops the sharing
        // for the whole block.
        for (BlockState state : states) {
            BakedModel model = models.get(BlockModelShaper.stateToModelLocation(state));
            if (!(model instanceof MultiPartBakedModel)) return null;
            // Exactly this class, not a subclass or wrapper.
            if (model.getClass() != MultiPartBakedModel.class) return null;
            List<Pair<Predicate<BlockState>, BakedModel>> selectors =
                    (List<Pair<Predicate<BlockState>, BakedModel>>) selectorsField.get(model);
            // The first state's list fixes the parts. An empty list is refused because FlaskModel
            // reads its first part in the constructor.
            if (parts == null) {
                if (selectors.isEmpty()) return null;
                // Only plain baked parts are shared.
                for (Pair<Predicate<BlockState>, BakedModel> part : selectors) {
                    if (part.getRight().getClass() != SimpleBakedModel.class) return null;
                }
                parts = selectors;
            } else if (selectors.size() != parts.size()) {
                return null;
            } else {
                // Every state must hold the very same part instances.
                for (int i = 0; i < parts.size(); i++) {
                    if (selectors.get(i).getRight() != parts.get(i).getRight()) return null;
                }
            }
        }
        // parts is still null only when the block has no states. Only the part models are
        // compared, so the predicates come from the first state's list. The copy keeps later
        // changes to that list out of the shared model.
        return parts == null ? null : new FlaskModel(List.copyOf(parts), states);
    }

    /**
     * The parts matched for one state and the union of their render types, cached together.
     */
    private record Parts(BakedModel[] models, ChunkRenderTypeSet renderTypes) {}

    /**
     * Every flask state's model: the shared part list, evaluated for the state being drawn.
     * Everything else is answered by the first part.
     */
    static final class FlaskModel implements IDynamicBakedModel {
        /** Used for unknown or missing states: no parts, no render types. */
        private static final Parts NOTHING = new Parts(new BakedModel[0], ChunkRenderTypeSet.none());

        /**
         * The index is an IdentityHashMap, so only the very state objects from the block's
         * definition are found. Any other object gets NOTHING.
         */
        private final List<Pair<Predicate<BlockState>, BakedModel>> selectors;
        /** {@code BlockState} → its slot in {@link #parts}; filled once in the constructor. */
        private final Map<BlockState, Integer> index = new IdentityHashMap<>();
        /** Parts per state, computed on first use; a lost compare-and-set keeps the first value. */
        private final AtomicReferenceArray<Parts> parts;

        // Answers taken once from the first part.
        private final BakedModel defaultModel;
        private final boolean hasAmbientOcclusion;
        private final boolean isGui3d;
        private final boolean usesBlockLight;
        @SuppressWarnings("deprecation")
        private final TextureAtlasSprite particleIcon;
        private final ItemTransforms transforms;
        private final ItemOverrides overrides;

        FlaskModel(List<Pair<Predicate<BlockState>, BakedModel>> selectors, List<BlockState> states) {
            this.selectors = selectors;
            for (int i = 0; i < states.size(); i++) index.put(states.get(i), i);
            // One slot per state, in the same order as index.
            this.parts = new AtomicReferenceArray<>(states.size());
            this.defaultModel = selectors.get(0).getRight();
            this.hasAmbientOcclusion = defaultModel.useAmbientOcclusion();
            this.isGui3d = defaultModel.isGui3d();
            this.usesBlockLight = defaultModel.usesBlockLight();
            this.particleIcon = defaultModel.getParticleIcon();
            this.transforms = defaultModel.getTransforms();
            this.overrides = defaultModel.getOverrides();
        }

        /**
         * Lock-free cache. Two threads may both compute a state's parts, but only the first
         * compare-and-set stores. Both return the stored value, so every caller sees one instance.
         */
        private Parts parts(@Nullable BlockState state) {
            Integer i = state == null ? null : index.get(state);
            if (i == null) return NOTHING; // Not one of the flask's states, or no state at all.
            Parts known = parts.get(i);
            if (known != null) return known;
            // The parts whose predicates match the state, and the union of their render types.
            List<BakedModel> matched = new ArrayList<>(3);
            List<ChunkRenderTypeSet> types = new ArrayList<>(3);
            for (Pair<Predicate<BlockState>, BakedModel> selector : selectors) {
                if (selector.getLeft().test(state)) {
                    BakedModel part = selector.getRight();
                    matched.add(part);
                    // Render types are cached per state, so they are taken once with a fresh
                    // random source rather than a caller's.
                    types.add(part.getRenderTypes(state, RandomSource.create(), ModelData.EMPTY));
                }
            }
            Parts made = new Parts(matched.toArray(BakedModel[]::new), ChunkRenderTypeSet.union(types));
            parts.compareAndSet(i, null, made);
            return parts.get(i);
        }

        /**
         * Quads of the state's matched parts, in selector order. When a render type is given,
         * parts not drawn in that layer are skipped.
         */
        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            // Without a state no part can be chosen.
            if (state == null) return List.of();
            BakedModel[] models = parts(state).models;
            // Advances the random source once before the parts are asked.
            rand.nextLong();
            // A single part's list is returned as it is; only several non-empty lists are copied
            // together.
            List<BakedQuad> only = null, all = null;
            for (BakedModel part : models) {
                // This is checked per part with the caller's random, unlike the cached union.
                if (renderType != null && !part.getRenderTypes(state, rand, data).contains(renderType)) continue;
                List<BakedQuad> quads = part.getQuads(state, side, rand, data, renderType);
                if (quads.isEmpty()) continue;
                if (only == null) {
                    only = quads;
                } else {
                    if (all == null) {
                        all = new ArrayList<>(only.size() + quads.size());
                        all.addAll(only);
                    }
                    all.addAll(quads);
                }
            }
            // The result may be a part's own list, so callers must not modify it.
            return all != null ? all : (only != null ? only : List.of());
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            // Unknown or null states get an empty set.
            return parts(state).renderTypes;
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
            // No extra model data; the parts are chosen by the block state alone.
            return modelData;
        }

        /**
         * Plain answers come from the first part and are fixed at construction. The state-aware
         * overloads ask the first part on every call.
         */
        @Override public boolean useAmbientOcclusion() { return hasAmbientOcclusion; }
        @Override public TriState useAmbientOcclusion(BlockState state, ModelData data, RenderType renderType) { return defaultModel.useAmbientOcclusion(state, data, renderType); }
        @Override public boolean isGui3d() { return isGui3d; }
        @Override public boolean usesBlockLight() { return usesBlockLight; }
        /**
         * Quads always come from the parts, never from a custom renderer.
         */
        @Override public boolean isCustomRenderer() { return false; }

        @Deprecated
        @Override public TextureAtlasSprite getParticleIcon() { return particleIcon; }
        @Override public TextureAtlasSprite getParticleIcon(ModelData data) { return defaultModel.getParticleIcon(data); }

        @Deprecated
        @Override public ItemTransforms getTransforms() { return transforms; }
        @Override
        public BakedModel applyTransform(ItemDisplayContext transformType,
                PoseStack poseStack, boolean applyLeftHandTransform) {
            return defaultModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        }
        @Override public ItemOverrides getOverrides() { return overrides; }
    }
}

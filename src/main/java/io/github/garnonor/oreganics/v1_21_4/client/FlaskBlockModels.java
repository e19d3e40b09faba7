package io.github.garnonor.oreganics.v1_21_4.client;

import io.github.garnonor.oreganics.OreGanics;
import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_4.registry.ModBlocks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.DelegateBakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.MultiPartBakedModel;
import net.minecraft.client.resources.model.MultiPartBakedModel.Selector;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces the multipart models of the flask blocks with one shared model per
 * block, which returns the quads of exactly the parts whose condition accepts
 * the block state (see {@link FlaskModel}). Blocks whose models are not plain
 * multipart models of their block state file are left as they are.
 */
public final class FlaskBlockModels {
    private FlaskBlockModels() {}

    /**
     * Each flask block either has all of its states remapped to one shared model or keeps every
     * model as baked. A failure for one block is logged and does not stop the other blocks.
     */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getBakingResult().blockStateModels();
        for (Block block : List.of(ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get())) {
            try {
                FlaskModel shared = share(block, models);
                if (shared == null) {
                    OreGanics.LOGGER.info("OreGanics: the models of {} are not the game's own " +
                            "multipart models of its block state file; kept as they are", block);
                    continue;
                }
                // Every state points at the same instance, so the per-state part cache is built
                // once per block.
                for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                    models.put(BlockModelShaper.stateToModelLocation(state), shared);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                OreGanics.LOGGER.warn("OreGanics: the models of {} are kept as the game made " +
                        "them: {}", block, e.toString());
            }
        }
    }

    /**
     * Builds one shared model from the multipart models of all states of the
     * block, or returns {@code null} if any state has no such model or the
     * states' selectors differ.
     */
    @Nullable
    private static FlaskModel share(Block block, Map<ModelResourceLocation, BakedModel> models)
            throws ReflectiveOperationException {
        // The private field is read by name. If it is renamed, this throws NoSuchFieldException,
        // and the caller catches that and keeps the models.
        Field selectorsField = MultiPartBakedModel.class.getDeclaredField("selectors");
        selectorsField.setAccessible(true);
        List<BlockState> states = block.getStateDefinition().getPossibleStates();
        List<Selector> first = null;
        for (BlockState state : states) {
            BakedModel model = models.get(BlockModelShaper.stateToModelLocation(state));
            // The class must match exactly, because subclasses or wrappers may render differently
            // from the selector list.
            if (model == null || model.getClass() != MultiPartBakedModel.class) return null;
            @SuppressWarnings("unchecked")
            List<Selector> selectors = (List<Selector>) selectorsField.get(model);
            if (first == null) {
                // Only plain baked parts are shared; any other part type keeps the game's model.
                if (selectors.isEmpty()) return null;
                for (Selector selector : selectors) {
                    // Checking the first state is enough, because every later state must hold the
                    // very same part instances.
                    if (selector.model().getClass() != SimpleBakedModel.class) return null;
                }
                first = selectors;
            } else {
                if (selectors.size() != first.size()) return null;
                for (int i = 0; i < selectors.size(); i++) {
                    // Identity comparison means the states only share a model when the baker
                    // reused the same part and condition objects. Any difference leaves the block
                    // untouched.
                    if (selectors.get(i).model() != first.get(i).model()
                            || selectors.get(i).condition() != first.get(i).condition()) return null;
                }
            }
        }
        // The copy keeps later changes to the baked model's list from reaching the shared model.
        return first == null ? null : new FlaskModel(List.copyOf(first), states);
    }

    /** The parts one state displays, with their combined render types. */
    private record Parts(BakedModel[] models, ChunkRenderTypeSet renderTypes) {}

    /** The quads of exactly the parts that accepted this block state. */
    static final class FlaskModel extends DelegateBakedModel implements IDynamicBakedModel {
        private static final Parts NOTHING = new Parts(new BakedModel[0], ChunkRenderTypeSet.none());
        private final List<Selector> selectors;
        /**
         * Block states are canonical instances, so identity lookup matches exactly one index.
         */
        private final Map<BlockState, Integer> index = new IdentityHashMap<>();
        /** Lazily filled per state index. */
        private final AtomicReferenceArray<Parts> parts;

        FlaskModel(List<Selector> selectors, List<BlockState> states) {
            // Methods not overridden here answer as the first part does.
            super(selectors.get(0).model());
            this.selectors = selectors;
            for (int i = 0; i < states.size(); i++) index.put(states.get(i), i);
            this.parts = new AtomicReferenceArray<>(states.size());
        }

        /**
         * Parts are resolved once per state index. Chunk-building threads may call this
         * concurrently.
         */
        private Parts parts(@Nullable BlockState state) {
            Integer i = state == null ? null : index.get(state);
            if (i == null) return NOTHING; // a state our definition never had: draw nothing
            Parts known = parts.get(i);
            if (known != null) return known;
            List<BakedModel> matched = new ArrayList<>(3);
            List<ChunkRenderTypeSet> types = new ArrayList<>(3);
            for (Selector selector : selectors) {
                if (selector.condition().test(state)) {
                    BakedModel part = selector.model();
                    matched.add(part);
                    // A fresh random source is used because render types are cached per state, so
                    // they must not depend on the caller's position seed.
                    types.add(part.getRenderTypes(state, RandomSource.create(), ModelData.EMPTY));
                }
            }
            Parts made = new Parts(matched.toArray(BakedModel[]::new), ChunkRenderTypeSet.union(types));
            // Two racers build equal values, the loser reads the winner back.
            parts.compareAndSet(i, null, made);
            return parts.get(i);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state,
                                        @Nullable Direction side,
                                        RandomSource rand, ModelData data,
                                        @Nullable RenderType renderType) {
            // Without a state no condition can be tested, so there are no quads.
            if (state == null) return List.of();
            BakedModel[] models = parts(state).models();
            // Every part is asked with the same seed.
            long seed = rand.nextLong();
            List<BakedQuad> only = null; // the common case: exactly one part with quads
            List<BakedQuad> all = null;
            for (BakedModel part : models) {
                // A null render type asks for every part.
                if (renderType != null && !part.getRenderTypes(state, rand, data).contains(renderType)) {
                    continue;
                }
                rand.setSeed(seed);
                List<BakedQuad> quads = part.getQuads(state, side, rand, data, renderType);
                if (quads.isEmpty()) continue;
                if (only == null) {
                    // A single part's list is returned uncopied, so callers must not modify it.
                    only = quads;
                } else {
                    // More than one part: copy into a new list, the parts' lists stay untouched.
                    if (all == null) {
                        all = new ArrayList<>(only.size() + quads.size());
                        all.addAll(only);
                    }
                    all.addAll(quads);
                }
            }
            return all != null ? all : only != null ? only : List.of();
        }

        /** Passes the model data through unchanged. */
        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos,
                                      BlockState state, ModelData modelData) {
            return modelData;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            // A null or unknown state gets NOTHING, which gives an empty render-type set.
            return parts(state).renderTypes();
        }
    }
}

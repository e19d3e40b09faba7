package io.github.garnonor.oreganics.v1_21_3.client;

import io.github.garnonor.oreganics.OreGanics;
import io.github.garnonor.oreganics.v1_21_3.registry.ModBlocks;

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
 * Replaces the multipart models of the three flask blocks with one shared model per block, which
 * picks the parts of each state once and caches them. A block whose models are not plain multipart
 * models with the same parts in every state is left exactly as the game baked it.
 */
public final class FlaskBlockModels {

    private FlaskBlockModels() {
    }

    /**
     * Each block is handled on its own. A refusal or an exception for one block leaves its baked
     * models untouched, and the other blocks are still processed.
     */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        for (Block block : List.of(ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get())) {
            try {
                FlaskModel shared = share(block, models);
                if (shared == null) {
                    OreGanics.LOGGER.info(
                            "OreGanics: the models of {} are not the game's own multipart models of its block state file; kept as they are", block);
                    continue;
                }
                // Every state of the block is pointed at the one shared instance, replacing its
                // own multipart model in the map.
                for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                    models.put(BlockModelShaper.stateToModelLocation(state), shared);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                OreGanics.LOGGER.warn(
                        "OreGanics: the models of {} are kept as the game made them: {}", block, e.toString());
            }
        }
    }

    /** Collapses a block's many multipart states into one {@link FlaskModel}, or returns null. */
    @Nullable
    private static FlaskModel share(Block block, Map<ModelResourceLocation, BakedModel> models)
            throws ReflectiveOperationException {
        // A private field read by name. If it is absent, the exception reaches the caller's catch
        // and the block keeps its models.
        Field selectorsField = MultiPartBakedModel.class.getDeclaredField("selectors");
        selectorsField.setAccessible(true);
        List<BlockState> states = block.getStateDefinition().getPossibleStates();
        List<MultiPartBakedModel.Selector> first = null;
        for (BlockState state : states) {
            BakedModel model = models.get(BlockModelShaper.stateToModelLocation(state));
            // The exact class matters: anything that overrides getQuads keeps its own behavior.
            if (model == null || model.getClass() != MultiPartBakedModel.class) {
                return null;
            }
            @SuppressWarnings("unchecked")
            List<MultiPartBakedModel.Selector> selectors =
                    (List<MultiPartBakedModel.Selector>) selectorsField.get(model);
            // The first state's parts are the reference. An empty part list, or any part whose
            // class is not exactly SimpleBakedModel, refuses the whole block.
            if (first == null) {
                if (selectors.isEmpty()) {
                    return null;
                }
                // Only plain baked parts are shared.
                for (MultiPartBakedModel.Selector selector : selectors) {
                    if (selector.model().getClass() != SimpleBakedModel.class) {
                        return null;
                    }
                }
                first = selectors;
                continue;
            }
            // Every state must list the very same part instances under the very same conditions.
            if (selectors.size() != first.size()) {
                return null;
            }
            for (int i = 0; i < selectors.size(); i++) {
                // These are identity checks, not equals. When every state holds the same part and
                // condition instances, the first state's selectors answer for all of them.
                if (selectors.get(i).model() != first.get(i).model()
                        || selectors.get(i).condition() != first.get(i).condition()) {
                    return null;
                }
            }
        }
        // first is still null here only when the state definition lists no states.
        return first == null ? null : new FlaskModel(List.copyOf(first), states);
    }

    /** The parts of one state and the render types they use. */
    private record Parts(BakedModel[] models, ChunkRenderTypeSet renderTypes) {
    }

    /**
     * The shared model: under a block state it draws the quads of the parts that state's multipart
     * would select, reseeding the random source for each part, with the selection cached per state.
     */
    static final class FlaskModel extends DelegateBakedModel implements IDynamicBakedModel {

        private static final Parts NOTHING = new Parts(new BakedModel[0], ChunkRenderTypeSet.none());

        private final List<MultiPartBakedModel.Selector> selectors;
        /**
         * Keyed by identity. A state's position in getPossibleStates is also its slot in parts.
         */
        private final Map<BlockState, Integer> index = new IdentityHashMap<>();
        /**
         * One slot per state, filled on first use. The array is atomic because several threads may
         * ask for the same state at once.
         */
        private final AtomicReferenceArray<Parts> parts;

        FlaskModel(List<MultiPartBakedModel.Selector> selectors, List<BlockState> states) {
            // The first part is the delegate, so whatever this class does not override comes from
            // that part.
            super(selectors.get(0).model());
            this.selectors = selectors;
            for (int i = 0; i < states.size(); i++) {
                index.put(states.get(i), i);
            }
            this.parts = new AtomicReferenceArray<>(states.size());
        }

        /** Computed on first use for each state and cached. */
        private Parts parts(@Nullable BlockState state) {
            Integer i = state == null ? null : index.get(state);
            if (i == null) {
                return NOTHING; // a state outside the definition has no parts
            }
            Parts known = parts.get(i);
            if (known != null) {
                return known;
            }
            List<BakedModel> matched = new ArrayList<>(3);
            List<ChunkRenderTypeSet> types = new ArrayList<>(3);
            for (MultiPartBakedModel.Selector selector : selectors) {
                if (selector.condition().test(state)) {
                    BakedModel part = selector.model();
                    matched.add(part);
                    // Render types are asked with a fresh random source and empty data, and the
                    // union is cached per state. They therefore must not depend on position or
                    // randomness.
                    types.add(part.getRenderTypes(state, RandomSource.create(), ModelData.EMPTY));
                }
            }
            Parts made = new Parts(matched.toArray(BakedModel[]::new), ChunkRenderTypeSet.union(types));
            // If another thread stored a result first, that one wins and this one is dropped. Both
            // are built from the same selectors, and every caller gets the stored instance.
            parts.compareAndSet(i, null, made);
            return parts.get(i);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            // With no state there is nothing to select, so a null state draws nothing.
            if (state == null) {
                return List.of();
            }
            Parts active = parts(state);
            BakedModel[] models = active.models;
            // One seed is drawn up front and restored before each part. This way a part's random
            // choices do not depend on how many parts came before it.
            long seed = rand.nextLong();
            List<BakedQuad> only = null;
            List<BakedQuad> all = null;
            for (BakedModel part : models) {
                // A null render type asks for every part; otherwise only parts that draw in that
                // layer contribute.
                if (renderType == null || part.getRenderTypes(state, rand, data).contains(renderType)) {
                    rand.setSeed(seed);
                    List<BakedQuad> quads = part.getQuads(state, side, rand, data, renderType);
                    if (!quads.isEmpty()) {
                        if (only == null) {
                            only = quads; // a single part's list is returned as it is, never written
                        } else {
                            if (all == null) {
                                // A copy is made only once a second non-empty list arrives, so the
                                // one-part case allocates nothing.
                                all = new ArrayList<>(only.size() + quads.size());
                                all.addAll(only);
                            }
                            all.addAll(quads);
                        }
                    }
                }
            }
            return all != null ? all : only != null ? only : List.of();
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
            // The data passed in is returned unchanged, so no per-position data is added here.
            return modelData;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            return parts(state).renderTypes;
        }
    }
}

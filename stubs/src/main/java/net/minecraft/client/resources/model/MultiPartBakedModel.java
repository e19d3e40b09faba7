// Stand-in for net.minecraft.client.resources.model.MultiPartBakedModel: a multipart block state file, baked.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the parts whose condition accepts the state. Plain answers come from the first part.
 */
public class MultiPartBakedModel implements BakedModel {
    // Read by name through reflection by the mod; keep the name and the element type.
    private final List<Selector> selectors;

    MultiPartBakedModel(List<Selector> selectors) {
        this.selectors = List.copyOf(selectors);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    /** The matching parts' quads in file order; with a render type, only parts drawn in it. */
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
            ModelData data, @Nullable RenderType renderType) {
        if (state == null) return List.of();
        // Every part gets the same seed, so its random choices don't depend on the parts before it.
        long seed = rand.nextLong();
        List<BakedQuad> quads = new ArrayList<>();
        for (Selector selector : selectors) {
            if (!selector.condition().test(state)) continue;
            BakedModel part = selector.model();
            if (renderType != null && !part.getRenderTypes(state, rand, data).contains(renderType)) continue;
            rand.setSeed(seed);
            quads.addAll(part.getQuads(state, side, rand, data, renderType));
        }
        return quads;
    }

    /** The union of the matching parts' render types. */
    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        List<ChunkRenderTypeSet> sets = new ArrayList<>();
        for (Selector selector : selectors) {
            if (selector.condition().test(state)) sets.add(selector.model().getRenderTypes(state, rand, data));
        }
        return ChunkRenderTypeSet.union(sets);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return first().useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return first().isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return first().usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return first().isCustomRenderer();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return first().getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return first().getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return first().getOverrides();
    }

    private BakedModel first() {
        return selectors.get(0).model();
    }

    /**
     * One part: a condition on the state and the model drawn when it holds. A commons {@link Pair}
     * (condition left, model right), because 1.21.1 reads the parts as pairs and 1.21.3/4 as
     * selectors.
     */
    public static final class Selector extends Pair<Predicate<BlockState>, BakedModel> {
        private final Predicate<BlockState> condition;
        private final BakedModel model;

        Selector(Predicate<BlockState> condition, BakedModel model) {
            this.condition = condition;
            this.model = model;
        }

        /** The states this part is drawn for. */
        public Predicate<BlockState> condition() {
            return condition;
        }

        /** The part's model. */
        public BakedModel model() {
            return model;
        }

        /** Same as {@link #condition()}. */
        @Override
        public Predicate<BlockState> getLeft() {
            return condition;
        }

        /** Same as {@link #model()}. */
        @Override
        public BakedModel getRight() {
            return model;
        }

        /** Parts are fixed once baked. */
        @Override
        public BakedModel setValue(BakedModel value) {
            throw new UnsupportedOperationException();
        }
    }
}

// Stand-in for net.minecraft.client.resources.model.BakedModel: a baked block model, with NeoForge's model extension members as defaults.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;

/**
 * A model ready to draw. The abstract members are 1.21.1's set; NeoForge's
 * additions are defaults.
 */
public interface BakedModel {
    /** The quads facing {@code side} ({@code null}: the faces that are never culled). */
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand);

    /** Whether ambient occlusion is applied. */
    boolean useAmbientOcclusion();

    /** Whether the model is drawn in 3D in the GUI. */
    boolean isGui3d();

    /** Whether block light is used for items. */
    boolean usesBlockLight();

    /** Whether a custom renderer draws instead of the quads. */
    boolean isCustomRenderer();

    /** The sprite for break particles. */
    TextureAtlasSprite getParticleIcon();

    /** The item display transforms. */
    ItemTransforms getTransforms();

    /** The item overrides. */
    ItemOverrides getOverrides();

    /** NeoForge: the quads for one render type; by default the plain quads. */
    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
            ModelData data, @Nullable RenderType renderType) {
        return getQuads(state, side, rand);
    }

    /** NeoForge: the render types the model draws in; cutout for every model here. */
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.cutout());
    }

    /** NeoForge: extra data for a placed block; by default the data given. */
    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        return modelData;
    }

    /** NeoForge: ambient occlusion for one state and render type. */
    default TriState useAmbientOcclusion(BlockState state, ModelData data, RenderType renderType) {
        return useAmbientOcclusion() ? TriState.DEFAULT : TriState.FALSE;
    }

    /** NeoForge: the particle sprite for the given data. */
    default TextureAtlasSprite getParticleIcon(ModelData data) {
        return getParticleIcon();
    }

    /** NeoForge: the model to draw in a display context; this one, untransformed. */
    default BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack,
            boolean applyLeftHandTransform) {
        return this;
    }
}

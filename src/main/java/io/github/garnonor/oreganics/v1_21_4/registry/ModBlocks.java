/*
 * Registers the three flask blocks under the "oreganics" namespace, one per FlaskTier. They share
 * a single property builder that varies only in map colour and strength. The crystal flask also
 * forces a solid state, and only that one is built as the tall variant.
 */
package io.github.garnonor.oreganics.v1_21_4.registry;

import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_4.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oreganics");

    public static final DeferredBlock<FlaskBlock> BASIC_FLASK = BLOCKS.registerBlock(
            "basic_flask",
            props -> new FlaskBlock(FlaskTier.BASIC, props),
            flask(MapColor.WOOD, 0.6F)
    );

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
            "thermal_flask",
            props -> new FlaskBlock(FlaskTier.THERMAL, props),
            flask(MapColor.METAL, 1.0F)
    );

    /**
     * forceSolidOn makes this block count as solid despite noOcclusion and the glass-like settings
     * shared with the others.
     */
    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
            "crystal_flask",
            props -> new TallFlaskBlock(FlaskTier.CRYSTAL, props),
            flask(MapColor.COLOR_PURPLE, 1.5F).forceSolidOn()
    );

    private ModBlocks() {
    }

    /** Shared glass-like properties of the flask blocks, differing in color and hardness. */
    private static BlockBehaviour.Properties flask(MapColor color, float strength) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(strength)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
                .pushReaction(PushReaction.BLOCK)
                .isValidSpawn((state, level, pos, type) -> Blocks.never(state, level, pos, type))
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }
}

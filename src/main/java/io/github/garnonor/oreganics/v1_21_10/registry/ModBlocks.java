/*
 * Registers three flask blocks under the oreganics namespace through a deferred block register.
 * Each block is built from one shared property set that differs only in map colour and strength.
 * The BLOCKS register has to be attached to a mod event bus before these DeferredBlock holders
 * resolve.
 */
package io.github.garnonor.oreganics.v1_21_10.registry;

import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_10.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oreganics");

    public static final DeferredBlock<FlaskBlock> BASIC_FLASK = BLOCKS.registerBlock("basic_flask",
            p -> new FlaskBlock(FlaskTier.BASIC, p), flask(MapColor.WOOD, 0.6f));
    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock("thermal_flask",
            p -> new FlaskBlock(FlaskTier.THERMAL, p), flask(MapColor.METAL, 1.0f));
    /**
     * The crystal flask is the one TallFlaskBlock, and it also calls forceSolidOn on top of the
     * shared properties.
     */
    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock("crystal_flask",
            p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
            flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn());

    private ModBlocks() {
    }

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

/*
 * Registers the three flask blocks under the oreganics namespace, each built with its tier and the
 * shared properties from flask(). The basic and thermal flasks use FlaskBlock, while the crystal
 * flask uses TallFlaskBlock and is forced solid. Strength rises from 0.6 to 1.0 to 1.5. The BLOCKS
 * register must be attached to the mod event bus before these holders resolve.
 */
package io.github.garnonor.oreganics.v1_21_3.registry;

import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_3.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the three flask tiers and their shared block properties. */
public final class ModBlocks {
    private ModBlocks() {
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oreganics");

    public static final DeferredBlock<FlaskBlock> BASIC_FLASK = BLOCKS.registerBlock(
            "basic_flask", p -> new FlaskBlock(FlaskTier.BASIC, p), flask(MapColor.WOOD, 0.6f));
    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
            "thermal_flask", p -> new FlaskBlock(FlaskTier.THERMAL, p), flask(MapColor.METAL, 1.0f));
    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
            "crystal_flask", p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
            flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn());

    /**
     * Shared properties: glass sound, no occlusion, light level 3 while the ACTIVE state property
     * is true, pistons blocked, no mob spawns, and not a redstone conductor, suffocating or
     * view-blocking. getValue throws on a state without ACTIVE, so every block built with these
     * properties needs that property.
     */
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

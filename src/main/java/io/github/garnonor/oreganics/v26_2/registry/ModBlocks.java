/*
 * Registers the three flask blocks under the "oreganics" namespace, each pairing a FlaskTier with
 * its block class. Their properties come from one shared builder, and only map color and strength
 * differ per block; the crystal flask also forces a solid state. The BLOCKS register must be
 * attached to the mod event bus before the holders resolve.
 */
package io.github.garnonor.oreganics.v26_2.registry;

import io.github.garnonor.oreganics.v26_2.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_2.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;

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
            p -> new FlaskBlock(FlaskTier.BASIC, p),
            () -> flask(MapColor.WOOD, 0.6f));
    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock("thermal_flask",
            p -> new FlaskBlock(FlaskTier.THERMAL, p),
            () -> flask(MapColor.METAL, 1.0f));
    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock("crystal_flask",
            p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
            () -> flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn());

    private ModBlocks() {
    }

    /**
     * Common properties of flasks: glass, light level 3 while active, no mob spawns, not a
     * redstone conductor, no suffocation or view blocking, no occlusion.
     */
    private static BlockBehaviour.Properties flask(MapColor color, float strength) {
        // The light function reads FlaskBlock.ACTIVE, so every block built with these properties
        // must carry that state property, or the lookup throws.
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(strength)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
                .pushReaction(PushReaction.BLOCK) // Pistons cannot move flasks.
                .isValidSpawn((state, level, pos, type) -> Blocks.never(state, level, pos, type))
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }
}

/*
 * Registers the three flask blocks in the "oreganics" namespace, each bound to its FlaskTier and
 * sharing the properties built by flask(). The crystal flask uses the tall block class and is also
 * forced solid. Every flask lights at level 3 while active, sounds like glass, resists pistons,
 * and takes no spawns, redstone, suffocation or view blocking.
 */
package io.github.garnonor.oreganics.v1_21_1.registry;

import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_1.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;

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
            "basic_flask", p -> new FlaskBlock(FlaskTier.BASIC, p), flask(MapColor.WOOD, 0.6F));

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
            "thermal_flask", p -> new FlaskBlock(FlaskTier.THERMAL, p), flask(MapColor.METAL, 1.0F));

    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
            "crystal_flask", p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
            flask(MapColor.COLOR_PURPLE, 1.5F).forceSolidOn());

    private ModBlocks() {
    }

    /**
     * lightLevel reads FlaskBlock.ACTIVE, so every block given these properties must have that
     * state property, or getValue throws.
     */
    private static BlockBehaviour.Properties flask(MapColor color, float strength) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(strength)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
                .pushReaction(PushReaction.BLOCK)
                .isValidSpawn((state, level, pos, entityType) -> Blocks.never(state, level, pos, entityType))
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }
}

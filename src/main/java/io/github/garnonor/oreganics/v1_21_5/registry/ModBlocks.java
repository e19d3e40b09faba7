/*
 * Registers three flask blocks in the "oreganics" namespace through a deferred block register,
 * which does nothing until it is registered on the mod event bus. Basic and thermal are FlaskBlock
 * instances and crystal is a TallFlaskBlock, each built with its FlaskTier. All three start from
 * the properties built by flask().
 */
package io.github.garnonor.oreganics.v1_21_5.registry;

import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_5.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskTier;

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
            "basic_flask", p -> new FlaskBlock(FlaskTier.BASIC, p),
            flask(MapColor.WOOD, 0.6f)
    );

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
            "thermal_flask", p -> new FlaskBlock(FlaskTier.THERMAL, p),
            flask(MapColor.METAL, 1.0f)
    );

    /**
     * Only the crystal flask adds forceSolidOn, so the game treats it as solid although its other
     * properties match the shared base.
     */
    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
            "crystal_flask", p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
            flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn()
    );

    private ModBlocks() {
    }

    /**
     * Builds the shared base with a given map colour and hardness. The light function reads
     * FlaskBlock.ACTIVE from the state, so every block given these properties must have that
     * property in its state definition, or getValue throws. Active flasks glow at level 3 and
     * inactive ones at 0. Pistons cannot push the blocks, mobs never spawn on them, and they
     * neither conduct redstone, suffocate entities nor block vision.
     */
    private static BlockBehaviour.Properties flask(MapColor map, float hardness) {
        return BlockBehaviour.Properties.of()
                .mapColor(map)
                .strength(hardness)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
                .pushReaction(PushReaction.BLOCK)
                .isValidSpawn(Blocks::never)
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }
}

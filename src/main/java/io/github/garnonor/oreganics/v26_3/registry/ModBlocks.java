/*
 * Registers the three flask blocks on one block register under the "oreganics" namespace. The
 * basic and thermal tiers are built as FlaskBlock and the crystal tier as TallFlaskBlock. All
 * three share the properties built by flask(), which changes only the map color and strength per
 * tier.
 */
package io.github.garnonor.oreganics.v26_3.registry;

import io.github.garnonor.oreganics.v26_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_3.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;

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
            properties -> new FlaskBlock(FlaskTier.BASIC, properties),
            () -> flask(MapColor.WOOD, 0.6f));

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock(
            "thermal_flask",
            properties -> new FlaskBlock(FlaskTier.THERMAL, properties),
            () -> flask(MapColor.METAL, 1.0f));

    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock(
            "crystal_flask",
            properties -> new TallFlaskBlock(FlaskTier.CRYSTAL, properties),
            () -> flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn());

    private ModBlocks() {
    }

    /**
     * The light lambda reads FlaskBlock.ACTIVE, so every block given these properties must have
     * that property in its state, or getValue throws. An active flask emits light 3 and an idle
     * one emits 0. strength sets hardness and blast resistance to the same value, for example 0.6
     * for the basic flask. noOcclusion lets neighbouring faces render through the glass.
     */
    private static BlockBehaviour.Properties flask(MapColor mapColor, float strength) {
        return BlockBehaviour.Properties.of()
                .mapColor(mapColor)
                .strength(strength)
                .sound(SoundType.GLASS)
                .noOcclusion()
                .lightLevel(state -> state.getValue(FlaskBlock.ACTIVE) ? 3 : 0)
                .pushReaction(PushReaction.IMMOVEABLE)
                .isValidSpawn(Blocks::never)
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false);
    }
}

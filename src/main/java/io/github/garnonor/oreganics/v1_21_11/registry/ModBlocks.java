/*
 * Registers the three flask blocks under the oreganics namespace through a NeoForge deferred
 * register, pairing each with its FlaskTier. A shared properties helper gives all three glass
 * sound, no occlusion, and light tied to an ACTIVE state. The crystal flask uses the tall block
 * class and is additionally forced solid.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_11.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;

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
            properties -> new FlaskBlock(FlaskTier.BASIC, properties),
            flask(MapColor.WOOD, 0.6F));

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK = BLOCKS.registerBlock("thermal_flask",
            properties -> new FlaskBlock(FlaskTier.THERMAL, properties),
            flask(MapColor.METAL, 1.0F));

    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK = BLOCKS.registerBlock("crystal_flask",
            properties -> new TallFlaskBlock(FlaskTier.CRYSTAL, properties),
            flask(MapColor.COLOR_PURPLE, 1.5F).forceSolidOn());

    private ModBlocks() {
    }

    /**
     * strength sets both hardness and blast resistance to the given value. The light function
     * calls getValue on FlaskBlock.ACTIVE for every state, so any block using these properties
     * must declare that property or light lookups will fail. Active flasks give light level 3,
     * idle ones 0.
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

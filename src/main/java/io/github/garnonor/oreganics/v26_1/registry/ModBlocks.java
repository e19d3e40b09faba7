/*
 * Registers three flask blocks under the oreganics namespace. They share one property set and
 * differ only in tier, map color, hardness and block class. Each properties supplier runs when the
 * registry fires, not at class load. The crystal flask adds forceSolidOn on top of the shared set.
 */
package io.github.garnonor.oreganics.v26_1.registry;

import io.github.garnonor.oreganics.v26_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_1.block.TallFlaskBlock;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("oreganics");

    public static final DeferredBlock<FlaskBlock> BASIC_FLASK =
            BLOCKS.registerBlock("basic_flask", p -> new FlaskBlock(FlaskTier.BASIC, p),
                    () -> flask(MapColor.WOOD, 0.6f));

    public static final DeferredBlock<FlaskBlock> THERMAL_FLASK =
            BLOCKS.registerBlock("thermal_flask", p -> new FlaskBlock(FlaskTier.THERMAL, p),
                    () -> flask(MapColor.METAL, 1.0f));

    public static final DeferredBlock<TallFlaskBlock> CRYSTAL_FLASK =
            BLOCKS.registerBlock("crystal_flask", p -> new TallFlaskBlock(FlaskTier.CRYSTAL, p),
                    () -> flask(MapColor.COLOR_PURPLE, 1.5f).forceSolidOn());

    private ModBlocks() {
    }

    /**
     * Light level reads FlaskBlock.ACTIVE from the state, giving 3 when active and 0 otherwise, so
     * every block built from these properties must declare that property. The remaining settings
     * make the flask glass-like: no mob spawns, no pushing, no suffocation and no view blocking.
     */
    private static BlockBehaviour.Properties flask(MapColor color, float hardness) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(hardness)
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

/*
 * Registers the one block entity type shared by the basic, thermal and crystal flask blocks. It is
 * built in a supplier so that the flask blocks from ModBlocks exist by the time it runs.
 */
package io.github.garnonor.oreganics.v1_21_4.registry;

import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entity registration. */
public final class ModBlockEntities {
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "oreganics");

    /**
     * The supplier calls get() on the three block holders, which only works once blocks are
     * registered. The resulting type is valid only on these three blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlaskBlockEntity>> FLASK =
            BLOCK_ENTITIES.register("flask", () -> new BlockEntityType<>(
                    FlaskBlockEntity::new,
                    ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get()));
}

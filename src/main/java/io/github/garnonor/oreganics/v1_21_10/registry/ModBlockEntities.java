/*
 * Registers the one block entity type used by the flask blocks under the oreganics namespace,
 * through a deferred register that creates the type when the block entity type registry is filled.
 */
package io.github.garnonor.oreganics.v1_21_10.registry;

import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types. One flask block entity type is shared by all three flask blocks.
 */
@SuppressWarnings("unchecked")
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "oreganics");

    /**
     * The supplier runs only when registration fires, so the three flask blocks from ModBlocks are
     * already bound when their get() calls run here. The array lists every block that may host a
     * FlaskBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlaskBlockEntity>> FLASK =
            BLOCK_ENTITIES.register("flask", () -> new BlockEntityType<>(FlaskBlockEntity::new,
                    new Block[]{ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get()}));

    private ModBlockEntities() {
    }
}

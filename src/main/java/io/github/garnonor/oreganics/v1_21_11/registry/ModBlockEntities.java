/*
 * Registers, under the oreganics namespace, one block entity type that all three flask blocks
 * share, each of them creating a FlaskBlockEntity.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "oreganics");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlaskBlockEntity>> FLASK =
            BLOCK_ENTITIES.register("flask", () -> new BlockEntityType<>(FlaskBlockEntity::new,
                    ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get()));

    private ModBlockEntities() {
    }
}

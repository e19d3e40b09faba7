/*
 * Registers, under the "oreganics" namespace, one block entity type that backs the basic, thermal
 * and crystal flask blocks with FlaskBlockEntity.
 */
package io.github.garnonor.oreganics.v1_21_1.registry;

import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "oreganics");

    /**
     * The flask blocks are looked up inside the supplier because they exist only once block
     * registration has run, and build(null) attaches no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlaskBlockEntity>> FLASK =
            BLOCK_ENTITIES.register("flask", () -> BlockEntityType.Builder
                    .of(FlaskBlockEntity::new, ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get())
                    .build(null));

    private ModBlockEntities() {}
}

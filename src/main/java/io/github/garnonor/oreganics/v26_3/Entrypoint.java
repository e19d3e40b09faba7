/*
 * Wires the mod into NeoForge at startup. It hands each deferred registry to the mod event bus,
 * adds a listener that gives the three flask blocks an item-handler capability, registers the
 * synced server config, and runs client setup only on the client dist. The capability provider
 * maps whichever flask position was queried to its core position and wraps the block entity there,
 * so automation reaches one inventory from any part of a flask.
 */
package io.github.garnonor.oreganics.v26_3;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v26_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_3.client.ClientSetup;
import io.github.garnonor.oreganics.v26_3.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_3.registry.ModBlocks;
import io.github.garnonor.oreganics.v26_3.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v26_3.registry.ModItems;
import io.github.garnonor.oreganics.v26_3.registry.ModMenus;
import io.github.garnonor.oreganics.v26_3.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * NeoForge entrypoint.
 */
public final class Entrypoint implements OreGanicsEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Every registry must be attached to this bus, because the capability listener below reads
        // the ModBlocks holders, and these only resolve once BLOCKS has taken part in
        // registration.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        modBus.addListener(Entrypoint::registerCapabilities);

        // Synced config: connected clients see the server's values.
        container.registerConfig(ModConfig.Type.SYNCED, OreGanicsConfig.SPEC, "oreganics-server.toml");

        // This check keeps dedicated servers from ever calling ClientSetup.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /** Exposes each flask's core container as an item handler, from any part of the flask. */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlock(
                Capabilities.Item.BLOCK,
                (Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, Direction side) -> {
                    Block block = state.getBlock();
                    // Returning null means no capability at this position.
                    if (!(block instanceof FlaskBlock flask)) return null;
                    BlockPos corePos = flask.corePos(state, pos);
                    // At the core, the block entity passed in is reused. Any other part looks up
                    // the core's entity in the level, and if something else stands there the
                    // instanceof test below yields no capability.
                    BlockEntity coreEntity =
                            corePos.equals(pos) ? blockEntity : level.getBlockEntity(corePos);
                    // A query with no face, where side is null, is treated as a query from UP, so
                    // the wrapper offers the slots the container allows from the top.
                    return coreEntity instanceof FlaskBlockEntity core
                            ? new WorldlyContainerWrapper(core, side == null ? Direction.UP : side)
                            : null;
                },
                ModBlocks.BASIC_FLASK.get(),
                ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get());
    }
}

/*
 * Wires the mod into the loader. It registers every deferred register of this package on the mod
 * bus, adds a listener that gives flask blocks an item-handler capability, and registers the
 * server config. On the client it also runs client setup. The capability provider sends queries on
 * any part of a multi-block flask to the core block entity.
 */
package io.github.garnonor.oreganics.v1_21_8;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_8.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_8.block.FlaskItemHandler;
import io.github.garnonor.oreganics.v1_21_8.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_8.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_8.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_8.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_8.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_8.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_8.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class Entrypoint implements OreGanicsEntrypoint {

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Deferred registers must be on the bus before the registry events fire.
        // registerCapabilities calls get() on the block holders and depends on this.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        modBus.addListener(Entrypoint::registerCapabilities);
        // A SERVER config is loaded per world, so OreGanicsConfig's accessors may be called before
        // values exist and fall back to defaults.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        // Client setup runs only on the physical client, so a dedicated server never loads the
        // client-only setup code.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /**
     * Attaches one provider to all three flask blocks. Each query builds a new FlaskItemHandler
     * around the core FlaskBlockEntity. It returns null, meaning no capability, when the block is
     * not a FlaskBlock or no FlaskBlockEntity sits at the core.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlock(
                Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    if (block instanceof FlaskBlock flaskBlock) {
                        // Multi-block flasks expose the handler of their core block entity
                        BlockPos core = flaskBlock.corePos(state, pos);
                        // When the queried position is the core, the block entity the event
                        // already passed in is reused. Otherwise the core's entity is looked up,
                        // and if it is missing the instanceof check fails and null is returned.
                        BlockEntity entity = core.equals(pos) ? blockEntity : level.getBlockEntity(core);
                        return entity instanceof FlaskBlockEntity flask ? new FlaskItemHandler(flask) : null;
                    }
                    return null;
                },
                ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get()
        );
    }
}

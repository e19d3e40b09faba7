/*
 * Hooks the mod's content into NeoForge while the mod is being constructed. It registers every
 * deferred register on the mod event bus, adds a listener for capability registration and
 * registers the server config. Client setup runs only on the physical client. The capability
 * provider maps any flask part to the core's block entity and wraps that entity in an item
 * handler.
 */
package io.github.garnonor.oreganics.v1_21_5;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_5.block.FlaskItemHandler;
import io.github.garnonor.oreganics.v1_21_5.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_5.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_5.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_5.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_5.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_5.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_5.registry.ModRecipes;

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

public final class Entrypoint implements OreGanicsEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Each deferred register has to be attached to the mod bus here, during construction, or
        // its entries are never registered.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        // The listener runs later, when RegisterCapabilitiesEvent fires and the blocks already
        // exist, so the ModBlocks get() calls inside it resolve at that point.
        modBus.addListener(Entrypoint::registerCapabilities);

        // SERVER config values are only loaded once a world or server starts; until then their
        // reads throw, and OreGanicsConfig catches that.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every part of a flask exposes the item handler of its core.
        event.registerBlock(Capabilities.ItemHandler.BLOCK,
                (Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, Direction side) -> {
                    // The provider is registered for the three flask blocks only, but this check
                    // still returns no capability for any state that is not a FlaskBlock.
                    Block block = state.getBlock();
                    if (!(block instanceof FlaskBlock flask)) {
                        return null;
                    }
                    // For the core itself, the block entity passed in is used directly; any other
                    // part looks up the entity at its core position. If the core is missing or
                    // holds another kind of entity, the result is null, so that part exposes no
                    // handler. Each lookup builds a new FlaskItemHandler.
                    BlockPos core = flask.corePos(state, pos);
                    BlockEntity entity = core.equals(pos)
                            ? blockEntity
                            : level.getBlockEntity(core);
                    return entity instanceof FlaskBlockEntity f
                            ? new FlaskItemHandler(f)
                            : null;
                },
                ModBlocks.BASIC_FLASK.get(),
                ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get());
    }
}

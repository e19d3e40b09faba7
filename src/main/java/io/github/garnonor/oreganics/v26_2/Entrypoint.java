/*
 * Connects the mod to the loader at startup. Each deferred register is attached to the mod bus, a
 * capability listener is added, and the server config is registered. Client setup runs only on a
 * client distribution. The capability handler lets item-transfer code reach a flask's inventory
 * from any of its block positions by resolving the core position and wrapping the core's block
 * entity.
 */
package io.github.garnonor.oreganics.v26_2;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v26_2.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_2.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_2.client.ClientSetup;
import io.github.garnonor.oreganics.v26_2.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_2.registry.ModBlocks;
import io.github.garnonor.oreganics.v26_2.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v26_2.registry.ModItems;
import io.github.garnonor.oreganics.v26_2.registry.ModMenus;
import io.github.garnonor.oreganics.v26_2.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * The mod entrypoint for 26.2: registers content, capabilities and config,
 * and sets up the client when running on one.
 */
public final class Entrypoint implements OreGanicsEntrypoint {

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        // The handler runs when the bus posts RegisterCapabilitiesEvent. By then the flask blocks
        // are registered, so the .get() calls below resolve.
        modBus.addListener(Entrypoint::registerCapabilities);

        // Server-scope config.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        // Kept behind the dist check so that client-side classes are not loaded on a dedicated
        // server.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose a flask's inventory to hoppers and pipes. The inventory lives
        // on the block entity at the core, so a multi-block part routes to it
        // through its core position.
        event.registerBlock(
                Capabilities.Item.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    // Any block that is not a FlaskBlock gets null, meaning no item capability.
                    if (!(block instanceof FlaskBlock flask)) return null;
                    BlockPos core = flask.corePos(state, pos);
                    // At the core position, the block entity supplied by the event is reused. Any
                    // other part looks up the block entity at the core position.
                    BlockEntity be = core.equals(pos) ? blockEntity : level.getBlockEntity(core);
                    // A query with no side is treated as coming from the top face. If the core has
                    // no flask block entity, no capability is offered.
                    return be instanceof FlaskBlockEntity flaskBe
                            ? new WorldlyContainerWrapper(flaskBe, side != null ? side : Direction.UP)
                            : null;
                },
                ModBlocks.BASIC_FLASK.get(),
                ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get()
        );
    }
}

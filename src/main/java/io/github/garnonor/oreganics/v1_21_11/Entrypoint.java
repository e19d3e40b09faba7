/*
 * Wires this version of the mod into the game. init attaches each deferred register to the mod
 * bus, adds a listener that exposes flask inventories as an item capability, registers the server
 * config spec, and runs client setup only on the client side. The capability provider resolves a
 * flask block to its core block entity, which may sit at another position, and wraps it as a sided
 * container.
 */
package io.github.garnonor.oreganics.v1_21_11;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_11.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_11.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_11.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_11.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_11.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_11.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_11.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_11.registry.ModRecipes;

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

        // RegisterCapabilitiesEvent fires after registration, so the get() calls on the ModBlocks
        // holders inside the listener are valid by then.
        modBus.addListener(Entrypoint::registerCapabilities);

        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlock(Capabilities.Item.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    // Any block that is not a FlaskBlock gets null, meaning no item capability.
                    if (!(block instanceof FlaskBlock flaskBlock)) {
                        return null;
                    }

                    BlockPos core = flaskBlock.corePos(state, pos);
                    // When the queried position is the core itself, the entity handed in is
                    // reused; otherwise the core's entity is looked up, so every part of a flask
                    // exposes the same inventory.
                    BlockEntity entity = core.equals(pos) ? blockEntity : level.getBlockEntity(core);

                    // A null side, an unsided query, is treated as the top face, so such callers
                    // see the slots offered to UP. If no FlaskBlockEntity is at the core, null is
                    // returned.
                    return entity instanceof FlaskBlockEntity flask
                            ? new WorldlyContainerWrapper(flask, side == null ? Direction.UP : side)
                            : null;
                },
                ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get());
    }
}

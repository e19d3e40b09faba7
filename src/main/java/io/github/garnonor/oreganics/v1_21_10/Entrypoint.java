/*
 * Attaches each of the mod's registry holders to the mod event bus, then the capability listener
 * and the server config, and runs client setup only when the physical side is the client. The
 * capability provider answers item-handler queries on the three flask blocks by finding the
 * structure's core through FlaskBlock.corePos and wrapping the FlaskBlockEntity there as a sided
 * container.
 */
package io.github.garnonor.oreganics.v1_21_10;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_10.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_10.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_10.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_10.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_10.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_10.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_10.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_10.registry.ModRecipes;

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

/** 1.21.10 version entrypoint. Wires every registry, the capability provider, config and client setup. */
public final class Entrypoint implements OreGanicsEntrypoint {

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Registration happens here, before the mod bus fires its registry events; the provider
        // below calls ModBlocks flask holders' get(), so the blocks must be registered by then.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        modBus.addListener(Entrypoint::registerCapabilities);

        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        // ClientSetup is reached only on a client distribution, so its client-only references are
        // never loaded on a dedicated server.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Flasks present as a WorldlyContainerWrapper for the queried side (top when none is given).
        // Multiblock flasks resolve to their core block entity so every block of the body reads the
        // same storage.
        event.registerBlock(Capabilities.Item.BLOCK, (level, pos, state, blockEntity, side) -> {
            // The pattern match gives the FlaskBlock needed for corePos; any other block yields no
            // capability.
            Block block = state.getBlock();
            if (!(block instanceof FlaskBlock flask)) {
                return null;
            }
            BlockPos core = flask.corePos(state, pos);
            // At the core itself the block entity handed in by the event is reused; from a body
            // block the core's entity is looked up in the level, and anything other than a
            // FlaskBlockEntity there yields null, meaning no capability.
            BlockEntity found = core.equals(pos) ? blockEntity : level.getBlockEntity(core);
            return found instanceof FlaskBlockEntity f
                    ? new WorldlyContainerWrapper(f, side == null ? Direction.UP : side)
                    : null;
        }, ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get());
    }
}

/*
 * Hooks the 1.21.1 content into NeoForge when the mod is constructed. It attaches each deferred
 * register to the mod event bus, registers the server config spec and adds two mod-bus listeners.
 * One listener exposes an item handler on the three flask blocks by finding the block entity at
 * the flask's core column and wrapping it in a FlaskItemHandler. The other adds a built-in server
 * data pack. Client-only setup runs only when the distribution is the client.
 */
package io.github.garnonor.oreganics.v1_21_1;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_1.block.FlaskItemHandler;
import io.github.garnonor.oreganics.v1_21_1.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_1.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_1.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_1.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_1.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_1.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_1.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The 1.21.1 implementation of the OreGanics {@link OreGanicsEntrypoint}.
 */
public final class Entrypoint implements OreGanicsEntrypoint {
    private static final String COMPAT_PACK = "resourcepacks/oreganics_compat_1_21_1";

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Each deferred register has to be attached to the mod bus here, during construction, so
        // that its entries are created when the registry events fire later.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        modBus.addListener(Entrypoint::registerCapabilities);

        // Adds the built-in 1.21.1 compat data pack on top of the others.
        modBus.addListener(Entrypoint::addCompatPack);

        // Until this server config is loaded, the OreGanicsConfig getters fall back to their
        // hard-coded defaults.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The provider ignores the side, so every face exposes the same handler. It returns null,
        // meaning no handler, when the block is not a flask or no FlaskBlockEntity sits at the
        // core, and it builds a new FlaskItemHandler on each query.
        event.registerBlock(
                Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    if (!(block instanceof FlaskBlock flaskBlock)) {
                        return null;
                    }
                    BlockPos core = flaskBlock.corePos(state, pos);
                    // Only the core column carries the block entity; other columns look it up there.
                    BlockEntity entity = core.equals(pos)
                            ? blockEntity
                            : level.getBlockEntity(core);
                    return entity instanceof FlaskBlockEntity flask ? new FlaskItemHandler(flask) : null;
                },
                ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get());
    }

    private static void addCompatPack(AddPackFindersEvent event) {
        // The pack is read as server data from the given path under the oreganics namespace, and
        // Position.TOP puts it above the other packs so its files take priority.
        event.addPackFinders(
                ResourceLocation.fromNamespaceAndPath("oreganics", COMPAT_PACK),
                PackType.SERVER_DATA,
                Component.literal("OreGanics 1.21.1 data"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP);
    }
}

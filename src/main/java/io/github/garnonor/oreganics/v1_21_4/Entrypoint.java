/*
 * Attaches the mod's deferred registers to the mod event bus, adds two mod-bus listeners,
 * registers the server config spec, and runs client setup only on the physical client. The
 * capability listener lets any position of a flask answer item-handler queries by resolving to the
 * block entity at its core. The pack listener adds a built-in server data pack placed at the top
 * of the pack order.
 */
package io.github.garnonor.oreganics.v1_21_4;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_4.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_4.block.FlaskItemHandler;
import io.github.garnonor.oreganics.v1_21_4.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_4.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_4.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_4.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_4.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_4.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_4.registry.ModRecipes;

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

/**
 * NeoForge 1.21.4 entrypoint: wires every registry and event of the jar. The
 * client-only setup ({@link ClientSetup}) runs only on the physical client.
 */
public final class Entrypoint implements OreGanicsEntrypoint {

    /**
     * Data pack registered as a built-in pack placed on top of the base data.
     */
    private static final String COMPAT_PACK = "resourcepacks/oreganics_compat_1_21_3";

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Each deferred register has to be attached to the mod bus here, during init, so its
        // entries are created when the registry events fire.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        // Both listeners take mod-bus events, so they are added to modBus and not to the game
        // event bus.
        modBus.addListener(Entrypoint::registerCapabilities);
        modBus.addListener(Entrypoint::addCompatPack);

        // The SERVER type loads values per server, so OreGanicsConfig getters can be called before
        // the values exist.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /**
     * The provider works from any flask position: it finds the core through corePos and wraps the
     * core's FlaskBlockEntity in a new FlaskItemHandler on each query.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every part of a flask exposes the item handler of its core.
        event.registerBlock(Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    if (!(block instanceof FlaskBlock flaskBlock)) {
                        return null;
                    }
                    BlockPos core = flaskBlock.corePos(state, pos);
                    // At the core, the block entity passed to the provider is reused; any other
                    // part looks up the core's entity. A null result means the position exposes no
                    // item handler, for example when the core has no FlaskBlockEntity.
                    BlockEntity entity = core.equals(pos) ? blockEntity : level.getBlockEntity(core);
                    return entity instanceof FlaskBlockEntity flask ? new FlaskItemHandler(flask) : null;
                },
                ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get());
    }

    private static void addCompatPack(AddPackFindersEvent event) {
        // The arguments are the pack's path inside the jar under the oreganics namespace, server
        // data, a display title, the built-in source, an always-active flag, and TOP, so its data
        // overrides packs placed below it.
        event.addPackFinders(ResourceLocation.fromNamespaceAndPath("oreganics", COMPAT_PACK),
                PackType.SERVER_DATA, Component.literal("OreGanics 1.21.3 data"), PackSource.BUILT_IN,
                true, Pack.Position.TOP);
    }
}

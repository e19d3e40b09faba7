/*
 * Hooks the mod into NeoForge at construction time: it attaches the content registries and two
 * event listeners to the mod bus, registers the server config spec, and runs client setup only on
 * a client. The listeners do their work later, when the bus fires. One resolves any queried flask
 * cell to the core's FlaskBlockEntity to expose an item handler; the other adds the bundled data
 * pack.
 */
package io.github.garnonor.oreganics.v1_21_3;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlock;
import io.github.garnonor.oreganics.v1_21_3.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_3.block.FlaskItemHandler;
import io.github.garnonor.oreganics.v1_21_3.client.ClientSetup;
import io.github.garnonor.oreganics.v1_21_3.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_3.registry.ModBlocks;
import io.github.garnonor.oreganics.v1_21_3.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v1_21_3.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_3.registry.ModMenus;
import io.github.garnonor.oreganics.v1_21_3.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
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
 * Wires OreGanics 1.21.3 onto NeoForge: registries, the item-handler capability, the server config
 * and the bundled data pack.
 */
public final class Entrypoint implements OreGanicsEntrypoint {

    /** Path of the bundled data pack inside the mod. */
    private static final String COMPAT_PACK = "resourcepacks/oreganics_compat_1_21_3";

    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Each registry holder is only handed the mod bus here and nothing is looked up yet, which
        // is why the flask block suppliers are called inside the capability listener instead.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);

        modBus.addListener(Entrypoint::registerCapabilities);
        modBus.addListener(Entrypoint::addCompatPack);
        // As a SERVER config its values load with a server, so until then OreGanicsConfig's
        // accessors return their fallbacks.
        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        // Client setup is reached only on a physical client, so a dedicated server never runs it.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /**
     * Expose the flask's item handler on every cell of the three flask blocks, resolved through the
     * core's block entity.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The three .get() calls run when the capability event fires, after registration, and bind
        // the provider to exactly these blocks.
        event.registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, blockEntity, side) -> {
            if (!(state.getBlock() instanceof FlaskBlock block)) {
                return null;
            }
            BlockPos core = block.corePos(state, pos);
            // The block entity argument belongs to the queried cell, so it is reused only when
            // that cell is the core; a non-core cell creates no entity, so the core position is
            // looked up. A single-block flask's corePos returns pos, so it always takes the first
            // branch.
            BlockEntity owner = core.equals(pos) ? blockEntity : level.getBlockEntity(core);
            // Null when the core position holds no FlaskBlockEntity; otherwise each query gets a
            // fresh handler wrapping it.
            return owner instanceof FlaskBlockEntity flask ? new FlaskItemHandler(flask) : null;
        }, ModBlocks.BASIC_FLASK.get(), ModBlocks.THERMAL_FLASK.get(), ModBlocks.CRYSTAL_FLASK.get());
    }

    /**
     * Add the bundled data pack as an always-enabled built-in pack at the top of the pack stack.
     */
    private static void addCompatPack(AddPackFindersEvent event) {
        event.addPackFinders(
            ResourceLocation.fromNamespaceAndPath("oreganics", COMPAT_PACK),
            PackType.SERVER_DATA,
            Component.literal("OreGanics 1.21.3 data"),
            PackSource.BUILT_IN,
            true,
            Pack.Position.TOP);
    }
}

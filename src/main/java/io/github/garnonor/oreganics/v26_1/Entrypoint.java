/*
 * Wires the mod into the loader at startup. init attaches each deferred register (blocks, items,
 * block entities, menus, creative tabs, recipe types and serializers) to the mod event bus,
 * subscribes the capability handler, registers the server config spec, and calls ClientSetup only
 * on the client distribution. The capability handler exposes an item handler on the basic, thermal
 * and crystal flask blocks. Whichever position of a flask is queried, the handler resolves
 * FlaskBlock.corePos and wraps the FlaskBlockEntity found there, so every position of one flask
 * reaches the same inventory.
 */
package io.github.garnonor.oreganics.v26_1;

import io.github.garnonor.oreganics.OreGanicsEntrypoint;
import io.github.garnonor.oreganics.v26_1.block.FlaskBlock;
import io.github.garnonor.oreganics.v26_1.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v26_1.client.ClientSetup;
import io.github.garnonor.oreganics.v26_1.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_1.registry.ModBlocks;
import io.github.garnonor.oreganics.v26_1.registry.ModCreativeTabs;
import io.github.garnonor.oreganics.v26_1.registry.ModItems;
import io.github.garnonor.oreganics.v26_1.registry.ModMenus;
import io.github.garnonor.oreganics.v26_1.registry.ModRecipes;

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
import net.neoforged.neoforge.transfer.ResourceHandler;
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

        // The listener runs later, when the loader fires RegisterCapabilitiesEvent; a static
        // method reference needs no Entrypoint instance.
        modBus.addListener(Entrypoint::registerCapabilities);

        container.registerConfig(ModConfig.Type.SERVER, OreGanicsConfig.SPEC);

        // ClientSetup.init is only called on the client distribution, so a dedicated server skips
        // the client-side setup.
        if (dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /**
     * Registers one provider for all three flask blocks; it returns null (no capability) when the
     * state is not a FlaskBlock or no FlaskBlockEntity sits at the core position.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlock(
                Capabilities.Item.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    Block block = state.getBlock();
                    if (!(block instanceof FlaskBlock flask)) {
                        return null;
                    }
                    // When the queried position is itself the core, the block entity the event
                    // already supplies is reused; otherwise it is fetched from the level at the
                    // core position.
                    BlockPos corePos = flask.corePos(state, pos);
                    BlockEntity coreEntity = corePos.equals(pos)
                            ? blockEntity
                            : level.getBlockEntity(corePos);
                    if (!(coreEntity instanceof FlaskBlockEntity flaskEntity)) {
                        return null;
                    }
                    // A null side means a query without a direction; it is treated as UP, so the
                    // wrapper exposes the slots the flask offers to its top face.
                    return new WorldlyContainerWrapper(flaskEntity, side == null ? Direction.UP : side);
                },
                ModBlocks.BASIC_FLASK.get(),
                ModBlocks.THERMAL_FLASK.get(),
                ModBlocks.CRYSTAL_FLASK.get()
        );
    }
}

/*
 * Builds the mod's single creative tab, registered lazily. Its icon is the basic flask item. Its
 * contents come from a callback that runs whenever the tab's display items are built. The callback
 * resolves item handles from ModItems, so those items must already be registered when it runs. The
 * order of the accept calls is the order shown in the tab.
 */
package io.github.garnonor.oreganics.v1_21_10.registry;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;
import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One creative tab holding all flasks, then all modules, then every growable
 * culture's Spore, then every growable culture's Clump.
 */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oreganics"))
                    .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
                    .displayItems((params, output) -> {
                        // The order is the three flasks, then one module per ModuleType constant,
                        // then spores, then clumps.
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        // values() gives the constants in declaration order. ModItems registers a
                        // module for each constant, so module(type) has an entry for every one.
                        for (ModuleType type : ModuleType.values()) {
                            output.accept(ModItems.module(type));
                        }
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.spore(culture));
                        }
                        // GROWABLE is walked a second time so that every spore comes before any
                        // clump, rather than each culture's spore and clump appearing as a pair.
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.clump(culture));
                        }
                    })
                    .build()
    );

    private ModCreativeTabs() {
    }
}

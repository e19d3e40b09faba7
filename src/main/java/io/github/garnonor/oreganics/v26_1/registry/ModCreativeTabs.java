/*
 * Defines one creative tab, titled by a translation key and shown with the basic flask as its
 * icon, that lists the mod's flasks, modules, spores and clumps in a fixed order.
 */
package io.github.garnonor.oreganics.v26_1.registry;

import io.github.garnonor.oreganics.v26_1.content.Culture;
import io.github.garnonor.oreganics.v26_1.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oreganics"))
                    .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
                    .displayItems((parameters, output) -> {
                        // Entries appear in the order they are accepted: the three flasks first,
                        // then every module, then every spore, then every clump.
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        // One module per ModuleType in enum declaration order; ModItems.module
                        // finds each value because ModItems registers an item for every
                        // ModuleType.
                        for (ModuleType module : ModuleType.values()) {
                            output.accept(ModItems.module(module));
                        }
                        // Spores and clumps walk the same Culture.GROWABLE set that ModItems
                        // registers from, so every lookup has an entry and the two groups list
                        // cultures in the same order.
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.spore(culture));
                        }
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.clump(culture));
                        }
                    })
                    .build());

    private ModCreativeTabs() {}
}

/*
 * Defines the mod's single creative tab, built lazily when the TABS register fires, with a basic
 * flask icon and a contents list drawn from ModItems.
 */
package io.github.garnonor.oreganics.v1_21_3.registry;

import io.github.garnonor.oreganics.v1_21_3.content.Culture;
import io.github.garnonor.oreganics.v1_21_3.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oreganics"))
                    .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
                    .displayItems((parameters, output) -> {
                        // Tab order follows this order: the three flasks, then one module per
                        // ModuleType in declaration order, then every spore, then every clump.
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        for (ModuleType type : ModuleType.values()) {
                            // ModItems registers a module for each ModuleType value, so this
                            // lookup always finds an entry.
                            output.accept(ModItems.module(type));
                        }
                        // Uses the same Culture.GROWABLE set that ModItems uses to fill SPORES and
                        // CLUMPS, so every spore and clump lookup matches an entry. The two
                        // separate loops keep all spores ahead of all clumps.
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.spore(culture));
                        }
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.clump(culture));
                        }
                    })
                    .build());

    private ModCreativeTabs() {
    }
}

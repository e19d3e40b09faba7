/*
 * Builds the mod's single creative tab, with the basic flask as its icon and an item listing made
 * on demand from ModItems lookups. The listing has the three flasks first, then one module per
 * ModuleType in enum order. After those come each growable culture's spore, then each growable
 * culture's clump.
 */
package io.github.garnonor.oreganics.v1_21_4.registry;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;
import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative tab with everything the mod adds. */
public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oreganics"))
                    .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
                    .displayItems((parameters, output) -> {
                        // The flasks are added one by one because they are separate fields, while
                        // the other items come from enum-keyed lookups.
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        for (ModuleType module : ModuleType.values()) {
                            output.accept(ModItems.module(module));
                        }
                        // Spores and clumps use separate loops, so the tab shows every spore
                        // before any clump instead of pairing them per culture.
                        for (Culture culture : Culture.GROWABLE) {
                            // This iterates the same Culture.GROWABLE that ModItems registers
                            // spores from, so each culture here has a map entry. A culture outside
                            // it would make the lookup throw.
                            output.accept(ModItems.spore(culture));
                        }
                        for (Culture culture : Culture.GROWABLE) {
                            output.accept(ModItems.clump(culture));
                        }
                    })
                    .build());
}

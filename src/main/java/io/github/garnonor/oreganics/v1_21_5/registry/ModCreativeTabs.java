/*
 * Builds the mod's single creative tab, titled by a translation key and using the basic flask as
 * its icon. Its contents are read from the registered items when the game builds the tab's display
 * list.
 */
package io.github.garnonor.oreganics.v1_21_5.registry;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.oreganics"))
                    .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
                    .displayItems((parameters, output) -> {
                        // The order of these calls is the tab order: the three flasks, one module
                        // per ModuleType in declaration order, then every growable culture's
                        // spore, then every clump.
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        for (ModuleType module : ModuleType.values()) {
                            output.accept(ModItems.module(module));
                        }
                        // Iterates the same GROWABLE list that ModItems uses to fill its spore and
                        // clump maps, so every lookup here finds an entry.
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

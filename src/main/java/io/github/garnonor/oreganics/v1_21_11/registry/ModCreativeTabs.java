/*
 * Registers the mod's single creative tab, titled by a translation key, with the basic flask as
 * its icon and contents drawn from ModItems.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import io.github.garnonor.oreganics.v1_21_11.content.Culture;
import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;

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
                    .displayItems((params, output) -> {
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        for (ModuleType module : ModuleType.values()) {
                            output.accept(ModItems.module(module));
                        }
                        // Only Culture.GROWABLE cultures have spore and clump entries, so
                        // iterating the same list that ModItems used finds an entry for every
                        // lookup.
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

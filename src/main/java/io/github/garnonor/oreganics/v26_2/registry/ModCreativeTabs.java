/*
 * Builds the mod's one creative tab, with a translated title and the basic flask as its icon. It
 * fills the tab in a fixed order: the three flasks, then one module per module type, then the
 * spores and clumps for the growable cultures.
 */
package io.github.garnonor.oreganics.v26_2.registry;

import io.github.garnonor.oreganics.v26_2.content.Culture;
import io.github.garnonor.oreganics.v26_2.content.ModuleType;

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
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());
                        // Adds one module per ModuleType constant, in declaration order.
                        for (ModuleType type : ModuleType.values()) {
                            output.accept(ModItems.module(type));
                        }
                        // Spores, then all cultures' clumps.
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

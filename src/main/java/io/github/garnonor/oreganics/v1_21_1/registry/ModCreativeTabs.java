/*
 * Defines the mod's single creative tab, titled by the "itemGroup.oreganics" translation key and
 * shown with a basic flask icon. When the tab is filled, the display lambda takes items from
 * ModItems in a fixed order: the three flasks, one module per ModuleType, then a spore for every
 * growable culture and a clump for each.
 */
package io.github.garnonor.oreganics.v1_21_1.registry;

import io.github.garnonor.oreganics.v1_21_1.content.Culture;
import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;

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
                        output.accept(ModItems.BASIC_FLASK.get());
                        output.accept(ModItems.THERMAL_FLASK.get());
                        output.accept(ModItems.CRYSTAL_FLASK.get());

                        // Modules first, then spores and clumps
                        for (ModuleType type : ModuleType.values()) {
                            output.accept(ModItems.module(type));
                        }
                        // Two separate loops over Culture.GROWABLE keep all spores together ahead
                        // of all clumps instead of interleaving them.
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

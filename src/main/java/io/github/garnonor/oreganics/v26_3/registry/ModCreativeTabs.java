/*
 * Builds the one "oreganics" creative tab, with a translated title and the basic flask as its
 * icon. Its contents come from the displayItems callback, which pulls every item through ModItems,
 * so those items must already be registered by the time the tab lists them.
 */
package io.github.garnonor.oreganics.v26_3.registry;

import io.github.garnonor.oreganics.v26_3.content.Culture;
import io.github.garnonor.oreganics.v26_3.content.ModuleType;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The single Oreganics creative tab: flasks, modules, then a spore and a clump for each growable strain. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB, "oreganics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.oreganics"))
            .icon(() -> new ItemStack(ModItems.BASIC_FLASK.get()))
            .displayItems((parameters, output) -> {
                output.accept(ModItems.BASIC_FLASK.get());
                output.accept(ModItems.THERMAL_FLASK.get());
                output.accept(ModItems.CRYSTAL_FLASK.get());
                // Modules appear in ModuleType declaration order, so reordering that enum reorders
                // the tab.
                for (ModuleType t : ModuleType.values()) output.accept(ModItems.module(t));
                // Only GROWABLE strains are listed, because ModItems makes spores and clumps only
                // for those, and any other strain would find no map entry.
                for (Culture c : Culture.GROWABLE) output.accept(ModItems.spore(c));
                // clumps after spores
                for (Culture c : Culture.GROWABLE) output.accept(ModItems.clump(c));
            })
            .build());

    private ModCreativeTabs() {
    }
}

/*
 * Registers the mod's items: block items for the three flasks, one module item per ModuleType, and
 * a spore and a clump item per growable culture. Lookup methods resolve the deferred entries to
 * Item instances. The per-kind entries live in enum-keyed maps that static blocks fill during
 * class initialisation, so the lookups work only after that and after registration has run.
 */
package io.github.garnonor.oreganics.v1_21_5.registry;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_5.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_5.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_5.item.SporeItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("oreganics");

    public static final DeferredItem<BlockItem> BASIC_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);

    public static final DeferredItem<BlockItem> THERMAL_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);

    /**
     * The crystal flask uses a double-high item, so placing it fills two stacked blocks, and it
     * takes the block's translation key through useBlockDescriptionPrefix.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK = ITEMS.registerItem(
            "crystal_flask",
            properties -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), properties),
            new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    /**
     * This map must be declared above the static block that fills it; Java runs static
     * initialisers in textual order, so moving it below would leave the block a null map.
     */
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);

    static {
        for (ModuleType type : ModuleType.values()) {
            MODULES.put(type, ITEMS.registerItem(
                    type.id() + "_module",
                    properties -> new ModuleItem(type, properties),
                    new Item.Properties().stacksTo(16)));
        }
    }

    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (Culture culture : Culture.GROWABLE) {
            // Tier 3 cultures get uncommon rarity and all others get common; a tier 2 culture, for
            // example, falls to common.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(
                    culture.id() + "_spore",
                    properties -> new SporeItem(culture, properties),
                    new Item.Properties().rarity(rarity)));
        }
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(
                    culture.id() + "_clump",
                    properties -> new ClumpItem(culture, properties),
                    new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    /**
     * Only growable cultures have entries; any other culture yields null from the map, and the
     * following get() throws a NullPointerException.
     */
    public static Item spore(Culture culture) {
        return SPORES.get(culture).get();
    }

    public static Item clump(Culture culture) {
        return CLUMPS.get(culture).get();
    }

    public static Item module(ModuleType module) {
        return MODULES.get(module).get();
    }
}

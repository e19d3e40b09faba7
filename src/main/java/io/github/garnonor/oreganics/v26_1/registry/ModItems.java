/*
 * Registers every item of the mod: block items for the three flasks, plus one module item for each
 * ModuleType and one spore and one clump item for each growable culture, kept in enum-keyed maps.
 * The static block fills the maps when the class loads, and spore, clump and module look up an
 * entry and resolve its holder, which only works once the item registry has been populated.
 */
package io.github.garnonor.oreganics.v26_1.registry;

import io.github.garnonor.oreganics.v26_1.content.Culture;
import io.github.garnonor.oreganics.v26_1.content.ModuleType;
import io.github.garnonor.oreganics.v26_1.item.ClumpItem;
import io.github.garnonor.oreganics.v26_1.item.ModuleItem;
import io.github.garnonor.oreganics.v26_1.item.SporeItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("oreganics");

    /**
     * registerSimpleBlockItem names each item after its block's id and uses default properties,
     * unlike the crystal flask below.
     */
    public static final DeferredItem<BlockItem> BASIC_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);
    public static final DeferredItem<BlockItem> THERMAL_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);
    /**
     * The crystal flask gets a DoubleHighBlockItem, which places its block across two stacked
     * positions, plus uncommon rarity and the block's own description key as its name.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK = ITEMS.registerItem("crystal_flask",
            properties -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), properties),
            () -> new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (ModuleType module : ModuleType.values()) {
            // Item ids are the enum's id plus a suffix; the loop variable is captured per
            // iteration, so each factory builds the item for its own module. Modules stack to 16.
            MODULES.put(module, ITEMS.registerItem(module.id() + "_module",
                    properties -> new ModuleItem(module, properties),
                    () -> new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Only tier 3 cultures are uncommon; any other tier stays common, and clumps below
            // repeat the same rule.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    properties -> new SporeItem(culture, properties),
                    () -> new Item.Properties().rarity(rarity)));
        }
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    properties -> new ClumpItem(culture, properties),
                    () -> new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {}

    /**
     * culture must be in Culture.GROWABLE: other keys are absent from the map, so get returns null
     * and the call throws NullPointerException.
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

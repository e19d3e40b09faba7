/*
 * Registers the mod's items in the "oreganics" namespace: block items for the three flasks, one
 * module item per ModuleType, and one spore and one clump item per growable culture. The module,
 * spore and clump items are built in static loops and kept in enum-keyed maps. The spore, clump
 * and module lookups read those maps so other code, such as the creative tab, can fetch a
 * registered Item by its enum value. These lookups work only after registration has run.
 */
package io.github.garnonor.oreganics.v1_21_1.registry;

import io.github.garnonor.oreganics.v1_21_1.content.Culture;
import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_1.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_1.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_1.item.SporeItem;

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

    public static final DeferredItem<BlockItem> BASIC_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);

    public static final DeferredItem<BlockItem> THERMAL_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);

    // The crystal flask is two blocks tall, so its item places both halves at once.
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK = ITEMS.registerItem(
            "crystal_flask",
            props -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), props),
            new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * EnumMap keeps entries in enum declaration order, and each module is registered as the type's
     * id plus "_module", stacking to 16.
     */
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    static {
        for (ModuleType type : ModuleType.values()) {
            MODULES.put(type, ITEMS.registerItem(
                    type.id() + "_module",
                    props -> new ModuleItem(type, props),
                    new Item.Properties().stacksTo(16)));
        }
    }

    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    static {
        for (Culture culture : Culture.GROWABLE) {
            // Tier 3 cultures show as uncommon and every other tier as common, and the clump loop
            // below repeats the same rule.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(
                    culture.id() + "_spore",
                    props -> new SporeItem(culture, props),
                    new Item.Properties().rarity(rarity)));
        }
    }

    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);
    static {
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(
                    culture.id() + "_clump",
                    props -> new ClumpItem(culture, props),
                    new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {}

    /**
     * The culture must be in Culture.GROWABLE, since only those have entries. For any other
     * culture the map returns null and calling get() on it throws, and calling before items are
     * registered fails too.
     */
    public static Item spore(Culture culture) {
        return SPORES.get(culture).get();
    }

    public static Item clump(Culture culture) {
        return CLUMPS.get(culture).get();
    }

    public static Item module(ModuleType type) {
        return MODULES.get(type).get();
    }
}

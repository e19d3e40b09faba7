/*
 * Registers every mod item: block items for the three flasks, one module per ModuleType, and one
 * spore and one clump per growable culture. The modules, spores and clumps are held in EnumMaps so
 * that spore, clump and module can look them up by enum. Those lookups return registered items, so
 * they work only after ITEMS has fired.
 */
package io.github.garnonor.oreganics.v1_21_3.registry;

import io.github.garnonor.oreganics.v1_21_3.content.Culture;
import io.github.garnonor.oreganics.v1_21_3.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_3.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_3.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_3.item.SporeItem;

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
     * The crystal flask uses DoubleHighBlockItem and takes its translation key from the block
     * through useBlockDescriptionPrefix.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK = ITEMS.registerItem(
            "crystal_flask",
            p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
            new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    /**
     * These maps are declared before the static block, so they already exist when it fills them.
     * EnumMap iterates in enum declaration order.
     */
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (ModuleType type : ModuleType.values()) {
            // The registry name is the type id plus "_module", so an id of "abc" registers
            // "abc_module". Module items stack to 16.
            MODULES.put(type, ITEMS.registerItem(
                    type.id() + "_module",
                    p -> new ModuleItem(type, p),
                    new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Tier 3 cultures get UNCOMMON rarity and every other tier gets COMMON. The clump loop
            // below applies the same rule.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(
                    culture.id() + "_spore",
                    p -> new SporeItem(culture, p),
                    new Item.Properties().rarity(rarity)));
        }
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(
                    culture.id() + "_clump",
                    p -> new ClumpItem(culture, p),
                    new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    /**
     * Only cultures in Culture.GROWABLE have entries, so any other culture makes SPORES.get return
     * null. The same holds for clump.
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

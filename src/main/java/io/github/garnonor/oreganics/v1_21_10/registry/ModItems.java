/*
 * Registers the mod's items through one deferred item register: block items for the three flasks,
 * a module item per ModuleType, and a spore item and a clump item per culture in Culture.GROWABLE.
 * At class load, the static block fills three enum-keyed maps with the deferred handles. The
 * spore, clump and module lookups fetch a handle from those maps and resolve it, so they only work
 * once item registration has run.
 */
package io.github.garnonor.oreganics.v1_21_10.registry;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;
import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_10.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_10.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_10.item.SporeItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Flask block items, modules, and a Spore and a Clump item for every growable
 * culture. The Crystal flask is a {@link DoubleHighBlockItem}; tier-3 cultures
 * get uncommon rarity.
 */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("oreganics");

    public static final DeferredItem<BlockItem> BASIC_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);
    public static final DeferredItem<BlockItem> THERMAL_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);
    /**
     * Unlike the other two flasks, this one is built by hand as a DoubleHighBlockItem with
     * uncommon rarity. It takes its description key from the block.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK =
            ITEMS.registerItem("crystal_flask",
                    p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
                    new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (ModuleType type : ModuleType.values()) {
            // Each item id is type.id() followed by "_module", and each module stacks to 16.
            MODULES.put(type, ITEMS.registerItem(type.id() + "_module",
                    p -> new ModuleItem(type, p), new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Only tier 3 maps to UNCOMMON; any other tier gets COMMON.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    p -> new SporeItem(culture, p),
                    new Item.Properties().rarity(rarity)));
        }
        // A second pass, so all spores are registered before any clump, matching the tab order.
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    p -> new ClumpItem(culture, p),
                    new Item.Properties().rarity(rarity)));
        }
    }

    /**
     * For a culture outside GROWABLE the map has no entry, so SPORES.get returns null and the
     * chained get() throws a NullPointerException; clump behaves the same way.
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

    private ModItems() {
    }
}

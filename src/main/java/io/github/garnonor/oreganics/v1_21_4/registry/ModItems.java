/*
 * Registers the mod's items in the oreganics namespace: block items for the three flasks, then one
 * module item per ModuleType and one spore and one clump item per growable culture. The per-enum
 * items are created in the static initializer and stored in enum-keyed maps. The accessors at the
 * bottom resolve items from those maps, so callers pass an enum constant instead of naming a
 * holder.
 */
package io.github.garnonor.oreganics.v1_21_4.registry;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;
import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_4.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_4.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_4.item.SporeItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item registrations: flask block items, modules, spores and clumps. */
public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("oreganics");

    public static final DeferredItem<BlockItem> BASIC_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);
    public static final DeferredItem<BlockItem> THERMAL_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);
    
    /**
     * The crystal flask gets a DoubleHighBlockItem, which places the two-block-tall form. It also
     * gets uncommon rarity and takes its name key from the block's description.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK =
            ITEMS.registerItem("crystal_flask",
                    p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
                    new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    /**
     * These maps are declared above the static block because static initializers run in textual
     * order. If they were moved below it, the put calls would hit null.
     */
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (ModuleType type : ModuleType.values()) {
            MODULES.put(type, ITEMS.registerItem(type.id() + "_module",
                    p -> new ModuleItem(type, p), new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Tier 3 cultures get uncommon rarity and all other tiers common. For example, tier 3
            // gives UNCOMMON and tier 1 gives COMMON.
            final Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    p -> new SporeItem(culture, p), new Item.Properties().rarity(rarity)));
        }
        for (Culture culture : Culture.GROWABLE) {
            final Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    p -> new ClumpItem(culture, p), new Item.Properties().rarity(rarity)));
        }
    }

    /**
     * A culture not in GROWABLE has no map entry and yields null here. Calling this before item
     * registration fails inside get().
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

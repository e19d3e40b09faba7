/*
 * Registers the mod's items under the oreganics namespace: block items for the three flasks, plus
 * one module item per ModuleType and one spore and one clump item per growable culture. The static
 * initializer builds these and keeps them in enum-keyed maps. The lookup helpers turn map entries
 * into items, which works only after registration has run.
 */
package io.github.garnonor.oreganics.v1_21_11.registry;

import io.github.garnonor.oreganics.v1_21_11.content.Culture;
import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_11.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_11.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_11.item.SporeItem;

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

    /**
     * The item id comes from the registered block's name.
     */
    public static final DeferredItem<BlockItem> BASIC_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);

    public static final DeferredItem<BlockItem> THERMAL_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);

    /**
     * A double-high block item places the block and the space above it; the description prefix
     * makes the item reuse the block's translation key.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK =
            ITEMS.registerItem("crystal_flask",
                    p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
                    new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES;

    public static final Map<Culture, DeferredItem<SporeItem>> SPORES;

    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS;

    static {
        MODULES = new EnumMap<>(ModuleType.class);
        for (ModuleType module : ModuleType.values()) {
            // Each enhanced-for iteration has its own effectively final module, so each item
            // factory captures its own type. Module items stack to 16.
            MODULES.put(module, ITEMS.registerItem(module.id() + "_module",
                    p -> new ModuleItem(module, p), new Item.Properties().stacksTo(16)));
        }

        SPORES = new EnumMap<>(Culture.class);
        for (Culture culture : Culture.GROWABLE) {
            // Only tier 3 cultures are uncommon; a tier 2 culture, for example, gets COMMON.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    p -> new SporeItem(culture, p), new Item.Properties().rarity(rarity)));
        }

        CLUMPS = new EnumMap<>(Culture.class);
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    p -> new ClumpItem(culture, p), new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    /**
     * Only cultures in Culture.GROWABLE have map entries; for any other, the map returns null and
     * the call throws NullPointerException.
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

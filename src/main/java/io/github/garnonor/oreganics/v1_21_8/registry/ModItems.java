/*
 * Registers the mod's items: block items for the three flasks, one module item per ModuleType, and
 * one spore and one clump item per growable culture. The per-type holders go into enum-keyed maps.
 * The static block fills those maps while the class initialises, and the spore, clump and module
 * lookups read them, so other code can get a plain Item by key.
 */
package io.github.garnonor.oreganics.v1_21_8.registry;

import io.github.garnonor.oreganics.v1_21_8.content.Culture;
import io.github.garnonor.oreganics.v1_21_8.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_8.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_8.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_8.item.SporeItem;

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

    /**
     * A double-high block item, so placing it sets up the two-block-tall crystal flask.
     * useBlockDescriptionPrefix makes the item take its name key from the block.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK =
            ITEMS.registerItem("crystal_flask",
                    props -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), props),
                    new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (var type : ModuleType.values()) {
            // The enhanced-for variable is a fresh, effectively final value on each pass, so each
            // factory lambda keeps its own type. The registry name is the id plus _module.
            MODULES.put(type, ITEMS.registerItem(type.id() + "_module",
                    props -> new ModuleItem(type, props),
                    new Item.Properties().stacksTo(16)));
        }
        for (var culture : Culture.GROWABLE) {
            // Tier 3 cultures get uncommon rarity and every other tier gets common. The clump loop
            // below repeats the same rule.
            var rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    props -> new SporeItem(culture, props),
                    new Item.Properties().rarity(rarity)));
        }
        for (var culture : Culture.GROWABLE) {
            var rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    props -> new ClumpItem(culture, props),
                    new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    /**
     * Only cultures in Culture.GROWABLE have entries. Any other culture makes SPORES.get return
     * null, and the chained get() then throws a NullPointerException. clump behaves the same way.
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

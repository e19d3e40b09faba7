/*
 * Declares every item of the mod on one item register. Block items cover the three flasks, and a
 * static block registers one module item per module type plus a spore and a clump item for each
 * growable culture. The per-type and per-culture holders are kept in enum maps, which the lookup
 * helpers read so callers need only the enum constant.
 */
package io.github.garnonor.oreganics.v26_2.registry;

import io.github.garnonor.oreganics.v26_2.content.Culture;
import io.github.garnonor.oreganics.v26_2.content.ModuleType;
import io.github.garnonor.oreganics.v26_2.item.ClumpItem;
import io.github.garnonor.oreganics.v26_2.item.ModuleItem;
import io.github.garnonor.oreganics.v26_2.item.SporeItem;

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

    // Flasks: the basic and thermal flasks are ordinary BlockItems, the crystal flask (two blocks
    // tall) a DoubleHighBlockItem.
    public static final DeferredItem<BlockItem> BASIC_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);

    public static final DeferredItem<BlockItem> THERMAL_FLASK =
            ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);

    /**
     * It is registered by hand rather than as a simple block item so that it gets the double-high
     * item class, uncommon rarity and the block's description key as its name.
     */
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK =
            ITEMS.registerItem("crystal_flask",
                    p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
                    () -> new Item.Properties()
                            .rarity(Rarity.UNCOMMON)
                            .useBlockDescriptionPrefix());

    // Modules: one item per module type, max 16 in a stack.
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);

    // Spores and culture clumps, one per growable culture.
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    /**
     * These maps must be declared above the static block, because field initializers and static
     * blocks run in textual order and the loops below write into them.
     */
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);

    static {
        for (ModuleType type : ModuleType.values()) {
            // Each registry name is the id plus a suffix, so an id of "x" gives "x_module". Two
            // types sharing an id would clash on the same name.
            MODULES.put(type, ITEMS.registerItem(type.id() + "_module",
                    p -> new ModuleItem(type, p),
                    () -> new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Tier 3 cultures get uncommon spores.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(culture.id() + "_spore",
                    p -> new SporeItem(culture, p),
                    () -> new Item.Properties().rarity(rarity)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Same rarity as the spore.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(culture.id() + "_clump",
                    p -> new ClumpItem(culture, p),
                    () -> new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    public static Item spore(Culture culture) {
        // A culture outside GROWABLE has no entry, so the map lookup yields null and the call
        // throws NullPointerException. Calling this before item registration has run also fails
        // inside the holder.
        return SPORES.get(culture).get();
    }

    public static Item clump(Culture culture) {
        return CLUMPS.get(culture).get();
    }

    public static Item module(ModuleType type) {
        return MODULES.get(type).get();
    }
}

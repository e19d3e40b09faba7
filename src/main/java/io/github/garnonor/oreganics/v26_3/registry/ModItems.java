package io.github.garnonor.oreganics.v26_3.registry;

import io.github.garnonor.oreganics.v26_3.content.Culture;
import io.github.garnonor.oreganics.v26_3.content.ModuleType;
import io.github.garnonor.oreganics.v26_3.item.ClumpItem;
import io.github.garnonor.oreganics.v26_3.item.ModuleItem;
import io.github.garnonor.oreganics.v26_3.item.SporeItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All Oreganics items: the three flask block-items, modules, and a spore and a clump per growable strain. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("oreganics");

    public static final DeferredItem<BlockItem> BASIC_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.BASIC_FLASK);
    public static final DeferredItem<BlockItem> THERMAL_FLASK = ITEMS.registerSimpleBlockItem(ModBlocks.THERMAL_FLASK);
    // two blocks tall → DoubleHighBlockItem (like a door)
    public static final DeferredItem<DoubleHighBlockItem> CRYSTAL_FLASK = ITEMS.registerItem(
            "crystal_flask", p -> new DoubleHighBlockItem(ModBlocks.CRYSTAL_FLASK.get(), p),
            () -> new Item.Properties().rarity(Rarity.UNCOMMON).useBlockDescriptionPrefix());

    /** A spore item per growable strain, registered in {@link Culture#GROWABLE} order. */
    public static final Map<Culture, DeferredItem<SporeItem>> SPORES = new EnumMap<>(Culture.class);
    /** A clump item per growable strain. */
    public static final Map<Culture, DeferredItem<ClumpItem>> CLUMPS = new EnumMap<>(Culture.class);
    /** A module per {@link ModuleType}, stacking to 16. */
    public static final Map<ModuleType, DeferredItem<ModuleItem>> MODULES = new EnumMap<>(ModuleType.class);

    static {
        // Registry names are built from the ids, so an id of x yields x_module. Two entries with
        // the same id would register a duplicate name and fail.
        for (ModuleType type : ModuleType.values()) {
            MODULES.put(type, ITEMS.registerItem(
                    type.id() + "_module", p -> new ModuleItem(type, p), () -> new Item.Properties().stacksTo(16)));
        }
        for (Culture culture : Culture.GROWABLE) {
            // Only tier 3 strains are UNCOMMON; every other tier is COMMON.
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            SPORES.put(culture, ITEMS.registerItem(
                    culture.id() + "_spore", p -> new SporeItem(culture, p),
                    () -> new Item.Properties().rarity(rarity)));
        }
        // This is a separate loop, so all spores register before any clump.
        for (Culture culture : Culture.GROWABLE) {
            Rarity rarity = culture.tier() == 3 ? Rarity.UNCOMMON : Rarity.COMMON;
            CLUMPS.put(culture, ITEMS.registerItem(
                    culture.id() + "_clump", p -> new ClumpItem(culture, p),
                    () -> new Item.Properties().rarity(rarity)));
        }
    }

    private ModItems() {
    }

    /**
     * Returns the spore item. It is valid only after registration and throws NullPointerException
     * for a culture outside GROWABLE, since no entry exists for it.
     */
    public static Item spore(Culture culture) {
        return SPORES.get(culture).get();
    }

    /** Clump item for a growable strain. */
    public static Item clump(Culture culture) {
        return CLUMPS.get(culture).get();
    }

    /** The item for a flask {@link ModuleType}. */
    public static Item module(ModuleType type) {
        // This throws NullPointerException if the type has no entry, and it must not be called
        // before registration.
        return MODULES.get(type).get();
    }
}

/*
 * Defines each culture's fixed data: tier, preferred soil, default growth seconds, and the item
 * and count one smelt gives. Other code reads these through the accessors. FlaskTier.canGrow
 * compares the tier with a flask level, Growth.speed checks the preferred soil, and the flask
 * tooltip lists GROWABLE by tier. The smelt item is held as a supplier and fetched on each
 * smeltResult call.
 */
package io.github.garnonor.oreganics.v1_21_4.content;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The twenty growable cultures plus NONE. Each has a tier, a preferred soil, a default
 * growth time in seconds and the item and count it smelts into.
 */
public enum Culture implements StringRepresentable {
    /**
     * NONE marks the absence of a culture: tier 0, no soil, air as its result and a count of zero.
     * canGrow rejects it by name, and GROWABLE leaves it out.
     */
    NONE        ("none",        0, FlaskSoil.NONE,   0, () -> Items.AIR, 0),
    COAL        ("coal",        1, FlaskSoil.MUD,    150, () -> Items.COAL, 4),
    COPPER      ("copper",      1, FlaskSoil.SAND,   180, () -> Items.COPPER_INGOT, 4),
    FLINT       ("flint",       1, FlaskSoil.GRAVEL, 120, () -> Items.FLINT, 4),
    WOOD        ("wood",        1, FlaskSoil.DIRT,   150, () -> Items.OAK_LOG, 4),
    STRING      ("string",      1, FlaskSoil.MOSS,   150, () -> Items.STRING, 4),
    SLIME       ("slime",       1, FlaskSoil.MUD,    180, () -> Items.SLIME_BALL, 4),
    BONE        ("bone",        1, FlaskSoil.SOUL,   150, () -> Items.BONE, 4),
    /**
     * Iron and gold smelt into a single ingot each, while most tier-1 and tier-2 cultures give 4.
     */
    IRON        ("iron",        2, FlaskSoil.GRAVEL, 300, () -> Items.IRON_INGOT, 1),
    GOLD        ("gold",        2, FlaskSoil.RED_SAND, 360, () -> Items.GOLD_INGOT, 1),
    REDSTONE    ("redstone",    2, FlaskSoil.RED_SAND, 300, () -> Items.REDSTONE, 4),
    LAPIS       ("lapis",       2, FlaskSoil.SAND,   300, () -> Items.LAPIS_LAZULI, 4),
    QUARTZ      ("quartz",      2, FlaskSoil.SOUL,   300, () -> Items.QUARTZ, 4),
    GUNPOWDER   ("gunpowder",   2, FlaskSoil.SAND,   300, () -> Items.GUNPOWDER, 4),
    AMETHYST    ("amethyst",    2, FlaskSoil.CLAY,   300, () -> Items.AMETHYST_SHARD, 4),
    GLOWSTONE   ("glowstone",   2, FlaskSoil.NETHER, 300, () -> Items.GLOWSTONE_DUST, 4),
    BLAZE       ("blaze",       2, FlaskSoil.NETHER, 600, () -> Items.BLAZE_ROD, 2),
    /**
     * Tier-3 cultures take 1200 seconds by default and netherite twice that. Only the crystal
     * flask, at level 3, passes canGrow for them.
     */
    DIAMOND     ("diamond",     3, FlaskSoil.CLAY,   1200, () -> Items.DIAMOND, 2),
    EMERALD     ("emerald",     3, FlaskSoil.MOSS,   1200, () -> Items.EMERALD, 2),
    NETHERITE   ("netherite",   3, FlaskSoil.SOUL,   2400, () -> Items.NETHERITE_SCRAP, 2),
    ENDER       ("ender",       3, FlaskSoil.END,    1200, () -> Items.ENDER_PEARL, 2);

    /**
     * Holds the twenty cultures other than NONE in declaration order, and that order sets the
     * order of names in the flask tooltip.
     */
    public static final List<Culture> GROWABLE = Arrays.stream(values()).filter(c -> c != NONE).toList();

    private final String id;
    private final int tier;
    private final FlaskSoil preferredSoil;
    private final int defaultSeconds;
    /**
     * Kept as a supplier, so the Items field is not read until smeltResult is called.
     */
    private final Supplier<Item> smeltResult;
    private final int smeltCount;

    Culture(String id, int tier, FlaskSoil preferredSoil, int defaultSeconds, Supplier<Item> smeltResult, int smeltCount) {
        this.id = id;
        this.tier = tier;
        this.preferredSoil = preferredSoil;
        this.defaultSeconds = defaultSeconds;
        this.smeltResult = smeltResult;
        this.smeltCount = smeltCount;
    }

    public String id() { return id; }
    public int tier() { return tier; }
    public FlaskSoil preferredSoil() { return preferredSoil; }
    public int defaultSeconds() { return defaultSeconds; }
    /**
     * Calls the supplier on every call instead of caching the item.
     */
    public Item smeltResult() { return smeltResult.get(); }
    public int smeltCount() { return smeltCount; }

    public Component displayName() {
        // The key is built from the id, so COAL reads culture.oreganics.coal.
        return Component.translatable("culture.oreganics." + id);
    }

    @Override
    public String getSerializedName() {
        // Serializes as the lowercase id rather than the constant name; NETHERITE becomes
        // netherite.
        return id;
    }
}

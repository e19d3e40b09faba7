/*
 * Describes each culture: its tier, the soil it prefers, a default duration in seconds, and what
 * it smelts into and how many. FlaskTier.canGrow compares a culture's tier with the flask level.
 * Growth.speed reads the preferred soil and the tier to apply bonuses, and Growth.baseYield reads
 * the tier. NONE stands for having no culture and is left out of GROWABLE.
 */
package io.github.garnonor.oreganics.v1_21_10.content;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The culture families. A culture grows in any flask whose level is at least
 * the culture's tier.
 */
public enum Culture implements StringRepresentable {

    /**
     * NONE has tier 0, which is at or below every flask level, so FlaskTier.canGrow has to reject
     * it by name.
     */
    NONE("none", 0, FlaskSoil.NONE, 0, () -> Items.AIR, 0),

    // Tier 1 — available from the very first flask.
    COAL("coal", 1, FlaskSoil.MUD, 150, () -> Items.COAL, 4),
    /**
     * Tier-1 entries get Growth's thermal warmth bonus in a thermal flask. Growth.baseYield gives
     * them 2 in a crystal flask.
     */
    COPPER("copper", 1, FlaskSoil.SAND, 180, () -> Items.COPPER_INGOT, 4),
    FLINT("flint", 1, FlaskSoil.GRAVEL, 120, () -> Items.FLINT, 4),
    WOOD("wood", 1, FlaskSoil.DIRT, 150, () -> Items.OAK_LOG, 4),
    STRING("string", 1, FlaskSoil.MOSS, 150, () -> Items.STRING, 4),
    SLIME("slime", 1, FlaskSoil.MUD, 180, () -> Items.SLIME_BALL, 4),
    BONE("bone", 1, FlaskSoil.SOUL, 150, () -> Items.BONE, 4),

    // Tier 2 — need a thermal flask or better to grow.
    IRON("iron", 2, FlaskSoil.GRAVEL, 300, () -> Items.IRON_INGOT, 1),
    GOLD("gold", 2, FlaskSoil.RED_SAND, 360, () -> Items.GOLD_INGOT, 1),
    REDSTONE("redstone", 2, FlaskSoil.RED_SAND, 300, () -> Items.REDSTONE, 4),
    LAPIS("lapis", 2, FlaskSoil.SAND, 300, () -> Items.LAPIS_LAZULI, 4),
    QUARTZ("quartz", 2, FlaskSoil.SOUL, 300, () -> Items.QUARTZ, 4),
    GUNPOWDER("gunpowder", 2, FlaskSoil.SAND, 300, () -> Items.GUNPOWDER, 4),
    AMETHYST("amethyst", 2, FlaskSoil.CLAY, 300, () -> Items.AMETHYST_SHARD, 4),
    GLOWSTONE("glowstone", 2, FlaskSoil.NETHER, 300, () -> Items.GLOWSTONE_DUST, 4),
    /**
     * Blaze is the slowest tier-2 culture at 600 seconds, twice the usual 300, and its smelt count
     * is 2.
     */
    BLAZE("blaze", 2, FlaskSoil.NETHER, 600, () -> Items.BLAZE_ROD, 2),

    // Tier 3 — need a crystal flask to grow.
    DIAMOND("diamond", 3, FlaskSoil.CLAY, 1200, () -> Items.DIAMOND, 2),
    EMERALD("emerald", 3, FlaskSoil.MOSS, 1200, () -> Items.EMERALD, 2),
    /**
     * Tier-3 cultures such as this one keep a base yield of 1 even in a crystal flask, because
     * Growth.baseYield doubles only for tiers below 3. FlaskTier.forCultureTier(3) maps them to
     * CRYSTAL.
     */
    NETHERITE("netherite", 3, FlaskSoil.SOUL, 2400, () -> Items.NETHERITE_SCRAP, 2),
    ENDER("ender", 3, FlaskSoil.END, 1200, () -> Items.ENDER_PEARL, 2);

    /** Every culture except {@link #NONE}. */
    public static final List<Culture> GROWABLE =
            Arrays.stream(values()).filter(c -> c != NONE).toList();

    private final String id;
    private final int tier;
    private final FlaskSoil preferredSoil;
    /**
     * Stored and exposed through defaultSeconds(); the growth rules shown here do not read it.
     */
    private final int defaultSeconds;
    private final Supplier<Item> smeltResult;
    private final int smeltCount;

    // `smeltResult` is resolved lazily on each call.
    Culture(String id, int tier, FlaskSoil preferredSoil, int defaultSeconds,
            Supplier<Item> smeltResult, int smeltCount) {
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
     * Calls the supplier on every access, so the Items field is read at that moment and not when
     * the enum is initialised.
     */
    public Item smeltResult() { return smeltResult.get(); }
    public int smeltCount() { return smeltCount; }
    /**
     * Builds the key from the id. For example, REDSTONE gives "culture.oreganics.redstone".
     */
    public Component displayName() { return Component.translatable("culture.oreganics." + id); }

    @Override
    public String getSerializedName() {
        // The lowercase id is the serialized form, so GLOWSTONE serializes as "glowstone".
        return id;
    }
}

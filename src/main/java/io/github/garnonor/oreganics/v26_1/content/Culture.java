/*
 * Defines every culture a flask can hold, each with a tier, a preferred soil, a default growth
 * time in seconds, an item it smelts into and a smelt count. A culture's tier is compared against
 * a flask tier's level to decide where it can grow, and its preferred soil is matched against the
 * flask's soil for a speed bonus. NONE stands for an empty flask: tier 0, no soil, AIR and count
 * 0, and GROWABLE leaves it out. The id serves as both the serialized name and the translation key
 * suffix.
 */
package io.github.garnonor.oreganics.v26_1.content;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The culture grown inside a flask: its tier, preferred soil, default growth time and the item it
 * smelts into.
 */
public enum Culture implements StringRepresentable {
    //       id          tier               preferredSoil     base seconds smelt result      smelt count
    NONE("none",               0, FlaskSoil.NONE,      0,   () -> Items.AIR,              0),
    /**
     * Tiers here run 1 to 3 and line up with flask levels: a tier-1 culture such as COAL grows in
     * every flask.
     */
    COAL("coal",               1, FlaskSoil.MUD,       150, () -> Items.COAL,             4),
    COPPER("copper",           1, FlaskSoil.SAND,      180, () -> Items.COPPER_INGOT,     4),
    FLINT("flint",             1, FlaskSoil.GRAVEL,    120, () -> Items.FLINT,            4),
    WOOD("wood",               1, FlaskSoil.DIRT,      150, () -> Items.OAK_LOG,          4),
    STRING("string",           1, FlaskSoil.MOSS,      150, () -> Items.STRING,           4),
    SLIME("slime",             1, FlaskSoil.MUD,       180, () -> Items.SLIME_BALL,       4),
    BONE("bone",               1, FlaskSoil.SOUL,      150, () -> Items.BONE,             4),
    /**
     * Tier-2 cultures, from IRON to BLAZE, need a flask of level 2 or more, so IRON grows in
     * THERMAL and CRYSTAL but not in BASIC.
     */
    IRON("iron",               2, FlaskSoil.GRAVEL,    300, () -> Items.IRON_INGOT,       1),
    GOLD("gold",               2, FlaskSoil.RED_SAND,  360, () -> Items.GOLD_INGOT,       1),
    REDSTONE("redstone",       2, FlaskSoil.RED_SAND,  300, () -> Items.REDSTONE,         4),
    LAPIS("lapis",             2, FlaskSoil.SAND,      300, () -> Items.LAPIS_LAZULI,     4),
    QUARTZ("quartz",           2, FlaskSoil.SOUL,      300, () -> Items.QUARTZ,           4),
    GUNPOWDER("gunpowder",     2, FlaskSoil.SAND,      300, () -> Items.GUNPOWDER,        4),
    AMETHYST("amethyst",       2, FlaskSoil.CLAY,      300, () -> Items.AMETHYST_SHARD,   4),
    GLOWSTONE("glowstone",     2, FlaskSoil.NETHER,    300, () -> Items.GLOWSTONE_DUST,   4),
    BLAZE("blaze",             2, FlaskSoil.NETHER,    600, () -> Items.BLAZE_ROD,        2),
    /**
     * Tier-3 cultures grow only in CRYSTAL, and they are the only ones a crystal flask does not
     * give a doubled base yield.
     */
    DIAMOND("diamond",         3, FlaskSoil.CLAY,      1200,() -> Items.DIAMOND,          2),
    EMERALD("emerald",         3, FlaskSoil.MOSS,      1200,() -> Items.EMERALD,          2),
    NETHERITE("netherite",     3, FlaskSoil.SOUL,      2400,() -> Items.NETHERITE_SCRAP,  2),
    ENDER("ender",             3, FlaskSoil.END,       1200,() -> Items.ENDER_PEARL,      2);

    /** Everything a flask can actually grow — i.e. all cultures except {@link #NONE}. */
    public static final List<Culture> GROWABLE =
            Arrays.stream(values()).filter(c -> c != NONE).toList();

    /**
     * Returned as the serialized name and used to build the translation key, so COAL becomes
     * "culture.oreganics.coal".
     */
    private final String id;
    /** The lowest flask tier level that can grow this culture. */
    private final int tier;
    private final FlaskSoil preferredSoil;
    /** Default growth time in seconds. */
    private final int defaultSeconds;
    /**
     * Kept as a supplier so the item is read when smeltResult() is called rather than while the
     * enum constants are being built.
     */
    private final Supplier<Item> smeltResult;
    /**
     * The number of smeltResult items paired with this culture; NONE pairs 0 with AIR.
     */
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
     * Evaluates the supplier on every call.
     */
    public Item smeltResult() { return smeltResult.get(); }

    public int smeltCount() { return smeltCount; }

    public Component displayName() {
        return Component.translatable("culture.oreganics." + id);
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}

/*
 * Lists every mushroom culture with its id, tier, preferred soil, default growth time in seconds,
 * furnace result and result count. NONE stands for an empty slot, with tier 0, no soil and air as
 * its result, and GROWABLE leaves it out. The id serves as both the serialized name and the suffix
 * of the translation key. Flask tiers compare their level against the culture tier to decide what
 * a flask can grow.
 */
package io.github.garnonor.oreganics.v26_2.content;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Kind of mushroom. Its tier is the minimum tier of the flask in which it grows.
 */
public enum Culture implements StringRepresentable
{
    // @formatter:off
    NONE(    "none",    0, FlaskSoil.NONE,    0, () -> Items.AIR,               0),
    // First tier: grow in any flask.
    COAL(    "coal",    1, FlaskSoil.MUD,     150, () -> Items.COAL,            4),
    COPPER(  "copper",  1, FlaskSoil.SAND,    180, () -> Items.COPPER_INGOT,    4),
    FLINT(   "flint",   1, FlaskSoil.GRAVEL,  120, () -> Items.FLINT,           4),
    WOOD(    "wood",    1, FlaskSoil.DIRT,    150, () -> Items.OAK_LOG,         4),
    STRING(  "string",  1, FlaskSoil.MOSS,    150, () -> Items.STRING,          4),
    SLIME(   "slime",   1, FlaskSoil.MUD,     180, () -> Items.SLIME_BALL,      4),
    BONE(    "bone",    1, FlaskSoil.SOUL,    150, () -> Items.BONE,            4),
    // Second tier: need a thermal flask or better.
    IRON(    "iron",    2, FlaskSoil.GRAVEL,  300, () -> Items.IRON_INGOT,      1),
    GOLD(    "gold",    2, FlaskSoil.RED_SAND,360, () -> Items.GOLD_INGOT,      1),
    REDSTONE("redstone",2, FlaskSoil.RED_SAND,300, () -> Items.REDSTONE,        4),
    LAPIS(   "lapis",   2, FlaskSoil.SAND,    300, () -> Items.LAPIS_LAZULI,    4),
    QUARTZ(  "quartz",  2, FlaskSoil.SOUL,    300, () -> Items.QUARTZ,          4),
    GUNPOWDER("gunpowder",2,FlaskSoil.SAND,   300, () -> Items.GUNPOWDER,       4),
    AMETHYST("amethyst",2, FlaskSoil.CLAY,    300, () -> Items.AMETHYST_SHARD,  4),
    GLOWSTONE("glowstone",2,FlaskSoil.NETHER, 300, () -> Items.GLOWSTONE_DUST,  4),
    BLAZE(   "blaze",   2, FlaskSoil.NETHER,  600, () -> Items.BLAZE_ROD,       2),
    // Third tier: need a crystal flask.
    DIAMOND( "diamond", 3, FlaskSoil.CLAY,    1200, () -> Items.DIAMOND,        2),
    EMERALD( "emerald", 3, FlaskSoil.MOSS,    1200, () -> Items.EMERALD,        2),
    NETHERITE("netherite",3,FlaskSoil.SOUL,   2400, () -> Items.NETHERITE_SCRAP,2),
    ENDER(   "ender",   3, FlaskSoil.END,     1200, () -> Items.ENDER_PEARL,    2);
    // @formatter:on

    /** Mushrooms that can be grown. NONE is not a mushroom but an empty slot. */
    public static final List<Culture> GROWABLE = Arrays.stream(values())
        .filter(c -> c != NONE)
        .toList();

    /**
     * The id is used for getSerializedName and the "culture.oreganics." translation key.
     */
    private final String id;

    /**
     * The tier is 0 for NONE and 1 to 3 otherwise. Tooltips build their tier key and colour from
     * it.
     */
    private final int tier;

    /**
     * The preferred soil is the one whose match gives the soil speed bonus; NONE uses
     * FlaskSoil.NONE.
     */
    private final FlaskSoil preferredSoil;

    /** Default growth time in seconds. Config may override it. */
    private final int defaultSeconds;

    /** Resolved lazily on access. */
    private final Supplier<Item> smeltResult;

    /**
     * This is the number of items one smelt yields, for example 4 for COAL and 1 for IRON.
     */
    private final int smeltCount;

    /**
     * The arguments follow the column order of the constant table above.
     */
    Culture(final String id, final int tier, final FlaskSoil preferredSoil,
            final int defaultSeconds, final Supplier<Item> smeltResult, final int smeltCount)
    {
        this.id = id;
        this.tier = tier;
        this.preferredSoil = preferredSoil;
        this.defaultSeconds = defaultSeconds;
        this.smeltResult = smeltResult;
        this.smeltCount = smeltCount;
    }

    public String id()
    {
        return this.id;
    }

    public int tier()
    {
        return this.tier;
    }

    public FlaskSoil preferredSoil()
    {
        return this.preferredSoil;
    }

    public int defaultSeconds()
    {
        return this.defaultSeconds;
    }

    /** What a mushroom becomes in a furnace. */
    public Item smeltResult()
    {
        // The supplier is called again on every access, and nothing is cached in the enum.
        return this.smeltResult.get();
    }

    public int smeltCount()
    {
        return this.smeltCount;
    }

    public Component displayName()
    {
        // COPPER, for example, gives the key "culture.oreganics.copper".
        return Component.translatable("culture.oreganics." + this.id);
    }

    @Override
    public String getSerializedName()
    {
        // The serialized name is identical to the id, so the same string names the culture in data
        // and in translation keys.
        return this.id;
    }
}

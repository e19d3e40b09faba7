package io.github.garnonor.oreganics.v26_2.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Flask tier. A flask grows cultures whose tier does not exceed its level.
 */
public enum FlaskTier implements StringRepresentable
{
    /**
     * Levels must rise in declaration order, because forCultureTier returns the first tier that is
     * high enough.
     */
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    /**
     * Values are encoded by id, for example "thermal_flask". Renaming an id stops earlier encoded
     * values from decoding.
     */
    public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

    private final String id;

    private final int level;

    private final Requirement requirement;

    FlaskTier(final String id, final int level, final Requirement requirement)
    {
        this.id = id;
        this.level = level;
        this.requirement = requirement;
    }

    public String id()
    {
        return this.id;
    }

    public int level()
    {
        return this.level;
    }

    public Requirement requirement()
    {
        return this.requirement;
    }

    /** Modules that could be inserted into a flask of this tier. */
    public List<ModuleType> modules()
    {
        return switch (this)
        {
            // GROWTH and YIELD come first and REPLICATION last; the tier-specific module sits in
            // between. The list size is the slot count: 3, 4 and 4.
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    /** The crystal flask doesn't accept bone meal. */
    public boolean takesBoneMeal()
    {
        return this != CRYSTAL;
    }

    public int moduleSlots()
    {
        return this.modules().size();
    }

    /** "Could this tier grow this mushroom at all?" */
    public boolean canGrow(final Culture culture)
    {
        // NONE is never growable. THERMAL grows tiers 1 and 2, CRYSTAL grows all three.
        return culture != Culture.NONE && culture.tier() <= this.level;
    }

    @Override
    public String getSerializedName()
    {
        return this.id;
    }

    public Component displayName()
    {
        // For example, THERMAL uses the key block.oreganics.thermal_flask.
        return Component.translatable("block.oreganics." + this.id);
    }

    /**
     * The lowest flask tier whose level reaches the given culture tier; {@link #CRYSTAL} if none does.
     */
    public static FlaskTier forCultureTier(final int cultureTier)
    {
        // A culture tier of 0 or less gives BASIC. Tiers above 3 fall through to CRYSTAL.
        for (final var tier : values())
        {
            if (tier.level >= cultureTier)
            {
                return tier;
            }
        }
        return CRYSTAL;
    }

    public enum Requirement
    {
        NONE,
        HEAT,
        RESONANCE
    }
}

/*
 * Defines three flask models, ordered by level from 1 to 3, each with an id, a level and a
 * Requirement. The level is compared with Culture.tier: canGrow accepts any real culture at or
 * below it, and forCultureTier maps a culture tier back to a flask. modules() gives the module
 * types each flask accepts; moduleSlots and ModuleType.fits are derived from it. CODEC reads and
 * writes tiers by their id.
 */
package io.github.garnonor.oreganics.v1_21_1.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/** A flask model. */
public enum FlaskTier implements StringRepresentable {
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    /**
     * The codec encodes each tier as its getSerializedName id, such as "thermal_flask".
     */
    public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

    public enum Requirement {NONE, HEAT, RESONANCE}

    private final String id;
    private final int level;
    private final Requirement requirement;

    FlaskTier(String id, int level, Requirement requirement) {
        this.id = id;
        this.level = level;
        this.requirement = requirement;
    }

    public String id() {
        return id;
    }

    public int level() {
        return level;
    }

    public Requirement requirement() {
        return requirement;
    }

    /**
     * Every tier takes growth, yield and replication. Thermal adds lava and crystal adds
     * resonance, giving 3 or 4 slots.
     */
    public List<ModuleType> modules() {
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    /** Crystal flasks refuse bone meal. */
    public boolean takesBoneMeal() {
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    /** Whether the culture is a real one whose tier does not exceed this flask's level. */
    public boolean canGrow(Culture culture) {
        // For example, thermal (level 2) accepts copper (tier 1) and iron (tier 2) but not diamond
        // (tier 3).
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /** The flask a culture of this tier grows in. */
    public static FlaskTier forCultureTier(int tier) {
        for (FlaskTier t : values()) {
            // Returns the first tier, in declaration order, whose level is at least the given
            // tier. So 0 or 1 gives BASIC and 2 gives THERMAL, while 4 or more falls through to
            // CRYSTAL.
            if (t.level >= tier) return t;
        }
        return CRYSTAL;
    }
}

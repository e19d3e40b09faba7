package io.github.garnonor.oreganics.v1_21_3.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The tiers of the Culture Flask. Each higher tier grows cultures of a higher tier and has its own
 * requirement. The module set grows as well: basic takes 3 modules, thermal and crystal take 4.
 */
public enum FlaskTier implements StringRepresentable {
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    /** The necessary additional condition for a tier. */
    public enum Requirement {
        NONE,
        HEAT,
        RESONANCE
    }

    /**
     * Encodes tiers by their serialized ids such as "basic_flask".
     */
    public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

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

    /** The modules fitting this tier, in their fixed slot order. */
    public List<ModuleType> modules() {
        // Growth and yield always come first and replication last; the tier-specific module sits
        // third. A new tier needs its own case here.
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    /**
     * Crystal flasks take no bone meal.
     */
    public boolean takesBoneMeal() {
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    /** Whether a flask of this tier can grow a culture of the given tier. */
    public boolean canGrow(Culture culture) {
        // NONE is never growable; a flask also grows every lower tier, e.g. thermal (level 2)
        // grows tiers 1 and 2.
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /** The minimal tier capable of growing a culture of the given tier. */
    public static FlaskTier forCultureTier(int cultureTier) {
        // Relies on declaration order rising by level: 0 or 1 gives BASIC, 2 gives THERMAL, 3
        // gives CRYSTAL.
        for (FlaskTier tier : values()) {
            if (tier.level >= cultureTier) {
                return tier;
            }
        }
        // Tiers above every level fall back to the highest flask.
        return CRYSTAL;
    }
}

package io.github.garnonor.oreganics.v1_21_11.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask tiers. Each tier grows cultures up to its level; the thermal and
 * crystal flasks add the lava and resonance module slots respectively.
 */
public enum FlaskTier implements StringRepresentable {
    /**
     * Levels follow culture tiers 1 to 3 in ascending order. forCultureTier relies on that order.
     */
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    public enum Requirement {NONE, HEAT, RESONANCE}

    /**
     * The codec writes getSerializedName, which is the id, so renaming an id changes stored data.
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

    /**
     * The list order is the order shown in the flask tooltip. moduleSlots counts these entries: 3
     * for BASIC and 4 for the others.
     */
    public List<ModuleType> modules() {
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    public boolean takesBoneMeal() {
        // the crystal flask takes no bone meal
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    /**
     * A flask grows cultures of its own tier and all lower tiers, but never NONE.
     */
    public boolean canGrow(Culture culture) {
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /** The first tier whose level reaches the given culture tier; CRYSTAL if none does. */
    public static FlaskTier forCultureTier(int tier) {
        // Tier 2 gives THERMAL, and tier 0 or below gives BASIC. Tier 4 or above matches nothing
        // and falls back to CRYSTAL.
        for (FlaskTier t : values()) {
            if (t.level >= tier) {
                return t;
            }
        }
        return CRYSTAL;
    }
}

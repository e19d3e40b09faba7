package io.github.garnonor.oreganics.v1_21_4.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask tiers. Each grows cultures up to its level and has one module slot
 * per module it takes. The crystal flask takes no bone meal.
 */
public enum FlaskTier implements StringRepresentable {
    /**
     * Level is the highest culture tier the flask grows. forCultureTier relies on these staying in
     * ascending level order.
     */
    BASIC  ("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    public enum Requirement {
        NONE, HEAT, RESONANCE
    }

    /**
     * The codec reads and writes the id strings, so renaming "basic_flask" and the others changes
     * stored values.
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

    /** The modules this tier takes, in slot order. */
    public List<ModuleType> modules() {
        // The list size is the slot count: 3 for basic, 4 for the others. GROWTH and YIELD come
        // first and REPLICATION last.
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    public boolean takesBoneMeal() {
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    /** A flask grows only cultures of its own tier or below. */
    public boolean canGrow(Culture culture) {
        // A thermal flask grows tiers 1 and 2, a crystal flask all three. NONE is always refused.
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /** The lowest flask tier able to grow a culture of the given tier. */
    public static FlaskTier forCultureTier(int tier) {
        // Returns the first tier whose level reaches the given one. Any value of 1 or less,
        // including 0, gives BASIC. A value above 3 falls through to CRYSTAL.
        for (FlaskTier t : values()) {
            if (t.level >= tier) {
                return t;
            }
        }
        return CRYSTAL;
    }
}

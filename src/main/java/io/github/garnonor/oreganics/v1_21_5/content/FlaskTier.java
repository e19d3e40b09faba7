package io.github.garnonor.oreganics.v1_21_5.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask capability tiers. A tier caps the {@link Culture tier} it
 * can cultivate and decides which module slots the flask has.
 */
public enum FlaskTier implements StringRepresentable {
    /**
     * Levels must keep ascending in declaration order, because forCultureTier takes the first
     * match. FlaskMenu also sends the ordinal over the network, so reordering changes the
     * encoding.
     */
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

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

    /** Numeric tier; a flask can grow cultures whose {@link Culture#tier()} is <= this. */
    public int level() {
        return level;
    }

    public Requirement requirement() {
        return requirement;
    }

    /**
     * The exact modules this flask ships with, in slot order. A flask has
     * precisely one slot per listed module: growth, yield and replication on
     * every tier, plus lava on the Thermal and resonance on the Crystal flask.
     */
    public List<ModuleType> modules() {
        // List position i is module slot 3 + i in FlaskMenu, so changing the order moves existing
        // modules between slots.
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    /** Only the Crystal flask takes no bone meal. */
    public boolean takesBoneMeal() {
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    public boolean canGrow(Culture culture) {
        // NONE has tier 0, which would pass the level check, so it is excluded by name.
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /**
     * Culture tier 2 gives THERMAL, and tier 0 or lower gives BASIC. Anything above 3 falls
     * through to CRYSTAL.
     */
    public static FlaskTier forCultureTier(int tier) {
        for (FlaskTier f : values()) {
            if (f.level >= tier) return f;
        }
        return CRYSTAL;
    }
}

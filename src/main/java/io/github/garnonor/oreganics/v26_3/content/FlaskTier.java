package io.github.garnonor.oreganics.v26_3.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask tiers and what each can grow.
 *
 * <p>The basic and thermal flasks take bone meal; the crystal flask cannot
 * take bone meal at all.
 */
public enum FlaskTier implements StringRepresentable {
    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    /**
     * The codec stores the serialized ids such as "basic_flask", so renaming an id changes saved
     * and synced data.
     */
    public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

    private final String id;
    private final int level;
    private final Requirement requirement;

    /** What a flask needs to switch out of idle and start growing. */
    public enum Requirement {
        NONE,
        HEAT,
        RESONANCE
    }

    FlaskTier(String id, int level, Requirement requirement) {
        this.id = id;
        this.level = level;
        this.requirement = requirement;
    }

    public String id() {
        return id;
    }

    /** Numeric level; a flask grows any culture whose tier is less than or equal to it. */
    public int level() {
        return level;
    }

    public Requirement requirement() {
        return requirement;
    }

    /** Which module types this flask can physically hold. */
    public List<ModuleType> modules() {
        // The size of this list is the module slot count: 3 for basic, 4 for thermal and crystal.
        // ModuleType.fits consults these lists, so they decide which modules a tier accepts.
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    /** Whether bone meal can bump this flask's progress. */
    public boolean takesBoneMeal() {
        // Only the crystal flask refuses bone meal.
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    /** Whether this flask tier can grow the given culture (higher grows lower). */
    public boolean canGrow(Culture culture) {
        // NONE is excluded explicitly because its tier of 0 is at or below every level.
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
    public static FlaskTier forCultureTier(int cultureTier) {
        // values() is declared in ascending level order, so the first match is the lowest tier. A
        // culture tier of 2 gives THERMAL, 0 or less gives BASIC, and anything above 3 falls
        // through to CRYSTAL.
        for (FlaskTier tier : values()) {
            if (tier.level >= cultureTier) {
                return tier;
            }
        }
        return CRYSTAL;
    }
}

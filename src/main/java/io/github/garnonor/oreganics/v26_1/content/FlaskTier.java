/*
 * Defines the three flask tiers, each with a level, a requirement and an ordered list of module
 * slots. A culture can grow in a tier when the culture's tier is at or below the flask's level.
 * The module list sets both the slot count and which module belongs in each slot; the menu places
 * these slots right after its three fixed slots. CODEC reads and writes tiers by their ids.
 */
package io.github.garnonor.oreganics.v26_1.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask tiers. A higher tier can grow every culture a lower one can.
 */
public enum FlaskTier implements StringRepresentable {
    BASIC("basic_flask", 1, FlaskTier.Requirement.NONE),
    THERMAL("thermal_flask", 2, FlaskTier.Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, FlaskTier.Requirement.RESONANCE);

    /**
     * Encodes by getSerializedName, so the saved or sent forms are "basic_flask", "thermal_flask"
     * and "crystal_flask".
     */
    public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

    private final String id;
    private final int level;
    private final FlaskTier.Requirement requirement;

    FlaskTier(String id, int level, FlaskTier.Requirement requirement) {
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

    public FlaskTier.Requirement requirement() {
        return requirement;
    }

    /**
     * The module slots this tier has, in slot order.
     */
    public List<ModuleType> modules() {
        return switch (this) {
            // Position in each list is the module slot index, so container slot = 3 + index:
            // THERMAL's LAVA is at index 2, which is container slot 5, and REPLICATION always
            // comes last.
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
        };
    }

    public boolean takesBoneMeal() {
        // CRYSTAL is the only tier that refuses bone meal.
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        return modules().size();
    }

    public boolean canGrow(Culture culture) {
        // NONE is refused outright; otherwise a tier-2 culture fails in BASIC (level 1) and passes
        // in THERMAL (level 2).
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    /** The cheapest flask that can grow a culture of the given tier. */
    public static FlaskTier forCultureTier(int tier) {
        // Walks the tiers in declaration order, which is ascending level, and returns the first
        // level that reaches the given tier: 2 gives THERMAL, 0 or less gives BASIC, and anything
        // above 3 falls through to CRYSTAL.
        for (FlaskTier t : values()) {
            if (t.level >= tier) return t;
        }
        return CRYSTAL;
    }

    public enum Requirement {
        /** No condition. */
        NONE,
        HEAT,
        RESONANCE
    }
}

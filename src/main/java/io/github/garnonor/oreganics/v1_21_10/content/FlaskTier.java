/*
 * Defines the three flask tiers with levels 1 to 3, a requirement kind and the ordered list of
 * modules each accepts. canGrow and forCultureTier link a level to Culture tiers in both
 * directions. FlaskMenu sizes its module slots from moduleSlots(), which is the length of
 * modules(). CODEC reads and writes tiers by their ids.
 */
package io.github.garnonor.oreganics.v1_21_10.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The three flask tiers.
 */
public enum FlaskTier implements StringRepresentable {

    BASIC("basic_flask", 1, Requirement.NONE),
    THERMAL("thermal_flask", 2, Requirement.HEAT),
    CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

    public enum Requirement { NONE, HEAT, RESONANCE }

    /**
     * Encodes and decodes through getSerializedName, so "thermal_flask" maps to THERMAL.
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

    public String id() { return id; }
    public int level() { return level; }
    public Requirement requirement() { return requirement; }

    /** The modules this tier accepts, in slot order. */
    public List<ModuleType> modules() {
        // The order of each list is the slot order. GROWTH and YIELD come first and REPLICATION
        // last, and the tier-specific module sits between them at index 2 for THERMAL and CRYSTAL.
        return switch (this) {
            case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
            case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA,
                    ModuleType.REPLICATION);
            case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE,
                    ModuleType.REPLICATION);
        };
    }

    /** Every tier except the crystal flask accepts bone meal. */
    public boolean takesBoneMeal() {
        return this != CRYSTAL;
    }

    public int moduleSlots() {
        // Gives 3 for BASIC and 4 for THERMAL and CRYSTAL. It builds a new list on each call.
        return modules().size();
    }

    public boolean canGrow(Culture culture) {
        // For example, IRON (tier 2) in BASIC (level 1) gives false, and COAL (tier 1) in CRYSTAL
        // gives true.
        return culture != Culture.NONE && culture.tier() <= level;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("block.oreganics." + id);
    }

    public static FlaskTier forCultureTier(int cultureTier) {
        // Values are declared in rising level order, so the first match is the lowest tier that
        // fits. Tier 2 gives THERMAL, and 0 or a negative tier gives BASIC.
        for (FlaskTier tier : values()) {
            if (tier.level >= cultureTier) return tier;
        }
        // Only reached when cultureTier is above 3.
        return CRYSTAL;
    }
}

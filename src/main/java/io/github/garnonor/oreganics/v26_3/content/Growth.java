package io.github.garnonor.oreganics.v26_3.content;

import net.minecraft.network.chat.Component;

/**
 * Pure growth math, kept separate from the block entity.
 */
public final class Growth {
    /** Preferred-soil speed factor. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    /** Thermal flask growing a tier-1 culture. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    /** Extra speed fraction a growth module adds. */
    public static final double GROWTH_MODULE_BONUS = 0.5;

    /** Chance that a yield module pays a bonus. */
    public static final double YIELD_MODULE_CHANCE = 0.5;

    /** Chance that a replication module keeps a second copy. */
    public static final double REPLICATION_MODULE_CHANCE = 0.25;

    /** Fraction of total growth a single bone meal adds — 20 doses for a full grow. */
    public static final double BONE_MEAL_STEP = 0.05;

    /** Spore stack capacity. */
    public static final int SPORE_CAPACITY = 16;

    /** How many growth stages a flask passes through while growing. */
    public static final int GROWING_STAGES = 5;

    /** The last stage index — the mature flask. */
    public static final int MATURE_STAGE = GROWING_STAGES;

    private Growth() {}

    /**
     * Growth speed multiplier. Bigger is faster.
     *
     * @param globalMultiplier global speed factor applied on top of all bonuses
     */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil,
                               boolean growthModule, double globalMultiplier) {
        // Bonuses multiply. Preferred soil, thermal warmth and a growth module together give 1.25
        // × 1.25 × 1.5 = 2.34375 before the global factor.
        double speed = 1.0;
        // The NONE check stops an empty soil slot from matching NONE's own preferred soil, which
        // is also NONE.
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil()) {
            speed *= PREFERRED_SOIL_BONUS;
        }
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) {
            speed *= THERMAL_WARMTH_BONUS;
        }
        if (growthModule) {
            speed *= 1.0 + GROWTH_MODULE_BONUS;
        }
        return speed * globalMultiplier;
    }

    /** Base yield before any yield module: the crystal flask forges 2 at once below tier 3. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        // A crystal flask yields 2 for tier-1 and tier-2 cultures; every other case yields 1.
        return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
    }

    /**
     * The growth stage for a flask {@code progress} into a growth needing
     * {@code required}, clamped to the growing stages.
     */
    public static int stage(double progress, double required) {
        // This guards the division below. A zero or negative requirement always reports stage 0.
        if (required <= 0.0) {
            return 0;
        }
        // Progress at 60% of the required amount gives stage 3. Full or excess progress gives 5,
        // which is clamped to 4, so this method returns 0–4 and never MATURE_STAGE.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** Formats a second count as a translatable duration. */
    public static Component formatSeconds(long seconds) {
        // Examples: 45 gives seconds, 90 gives 1 min 30 s, 120 gives 2 min, and 3725 gives 1 h 2
        // min. At an hour or more, the leftover seconds are dropped.
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        long m = seconds / 60 % 60;
        return m == 0
                ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

package io.github.garnonor.oreganics.v1_21_4.content;

import net.minecraft.network.chat.Component;

/**
 * The growth model: speed multipliers, base yield, growth stages and time formatting.
 */
public final class Growth {
    /** A flask growing its preferred soil runs this much faster. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;

    /** A thermal flask grows tier-1 cultures this much faster. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;

    /** The growth module raises speed by this fraction. */
    public static final double GROWTH_MODULE_BONUS = 0.5;

    /** Chance used by the yield module. */
    public static final double YIELD_MODULE_CHANCE = 0.5;

    /** Chance used by the replication module. */
    public static final double REPLICATION_MODULE_CHANCE = 0.25;

    /** Step a single use of bone meal advances growth by. */
    public static final double BONE_MEAL_STEP = 0.05;

    /** How many spores a flask holds. */
    public static final int SPORE_CAPACITY = 16;

    /** Number of growing stages; stage() returns 0 .. GROWING_STAGES - 1. */
    public static final int GROWING_STAGES = 5;

    /** The stage of a mature culture. */
    public static final int MATURE_STAGE = 5;

    private Growth() {
    }

    /** Growth speed multiplier for a culture in a flask. */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule, double globalMultiplier) {
        // Bonuses multiply. A tier-1 culture in a thermal flask on its preferred soil with a
        // growth module runs 1.25 × 1.25 × 1.5 = 2.34375, then times the global multiplier.
        double speed = 1.0;
        // A NONE soil never earns the bonus, even against a culture whose preferred soil is NONE.
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil()) {
            speed *= PREFERRED_SOIL_BONUS;
        }
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) {
            speed *= THERMAL_WARMTH_BONUS;
        }
        if (growthModule) {
            speed *= 1 + GROWTH_MODULE_BONUS;
        }
        return speed * globalMultiplier;
    }

    /** A crystal flask doubles the yield of cultures below tier 3. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        // Tier 1 and 2 cultures in a crystal flask give 2. Every other case gives 1.
        return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
    }

    /** 0..4 for the five growing stages, from progress. */
    public static int stage(double progress, double required) {
        // A zero or negative growth time gives stage 0 instead of dividing by it.
        if (required <= 0.0) {
            return 0;
        }
        // Progress 150 of 300 gives 2.5, which is stage 2. Full progress gives 5 and is clamped to
        // 4, so MATURE_STAGE is never returned here. Negative progress clamps to 0.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** Seconds, minutes or hours: whichever reads best at this length. */
    public static Component formatSeconds(long seconds) {
        // 45 shows as seconds, 150 as 2 min 30 s, 120 as 2 min.
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            long s = seconds % 60;
            // whole minutes drop the seconds part
            return s == 0
                ? Component.translatable("time.oreganics.minutes", seconds / 60)
                : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // From an hour up, leftover seconds are dropped: 3661 shows as 1 h 1 min, and 3600 as 1 h.
        long m = seconds / 60 % 60;
        return m == 0
            ? Component.translatable("time.oreganics.hours", seconds / 3600)
            : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

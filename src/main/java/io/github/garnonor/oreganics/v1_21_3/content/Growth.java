package io.github.garnonor.oreganics.v1_21_3.content;

import net.minecraft.network.chat.Component;

/**
 * Common growth rules (bonuses, yield, growth stages).
 */
public final class Growth {
    /** Bonus for a preferred soil. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    /** Bonus of the thermal flask for tier 1 cultures. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    /** Growth module: 50% faster. */
    public static final double GROWTH_MODULE_BONUS = 0.50;
    /** Yield module chance. */
    public static final double YIELD_MODULE_CHANCE = 0.50;
    /** Replication module chance. */
    public static final double REPLICATION_MODULE_CHANCE = 0.25;
    /** Growth step per bone meal. */
    public static final double BONE_MEAL_STEP = 0.05;
    /** Spore capacity. */
    public static final int SPORE_CAPACITY = 16;
    /** Number of growth stages before maturity. */
    public static final int GROWING_STAGES = 5;
    /** Mature stage. */
    public static final int MATURE_STAGE = 5;

    private Growth() {
    }

    /** Total growth speed multiplier (1 = base). */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule, double globalMultiplier) {
        // Bonuses multiply: preferred soil, thermal warmth on a tier 1 culture and a growth module
        // give 1.25 × 1.25 × 1.5 = 2.34375, then the global multiplier is applied.
        double speed = 1.0;
        // A missing soil never earns the bonus, even for a culture whose preferred soil is NONE.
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

    /** Products in one full cycle (crystal gives a baseline yield of 2 for cultures below tier 3). */
    public static int baseYield(FlaskTier tier, Culture culture) {
        // A crystal flask yields 2 for tier 1 and 2 cultures and 1 for tier 3; every other flask
        // yields 1.
        return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
    }

    /** The growth stage for the current progress (0..4). */
    public static int stage(double progress, double required) {
        // A non-positive requirement gives stage 0 instead of dividing by zero.
        if (required <= 0) {
            return 0;
        }
        // Example: progress 50 of 100 gives 2.5, truncated to 2; progress at or past the
        // requirement is capped at 4, never MATURE_STAGE.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** Human readable duration. */
    public static Component formatSeconds(long seconds) {
        // Examples: 45 gives seconds, 90 gives 1 min 30 s, 120 gives 2 min.
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // From one hour up, seconds are dropped, e.g. 3725 gives 1 h 2 min and 7200 gives 2 h.
        long m = seconds / 60 % 60;
        return m == 0
                ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

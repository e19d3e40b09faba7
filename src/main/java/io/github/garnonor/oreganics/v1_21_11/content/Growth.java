package io.github.garnonor.oreganics.v1_21_11.content;

import net.minecraft.network.chat.Component;

/**
 * Growth constants and formulas shared by the flask logic and the client.
 */
public final class Growth {
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    public static final double GROWTH_MODULE_BONUS = 0.5;

    public static final double YIELD_MODULE_CHANCE = 0.5;
    public static final double REPLICATION_MODULE_CHANCE = 0.25;

    public static final double BONE_MEAL_STEP = 0.05;

    public static final int SPORE_CAPACITY = 16;

    /** stage() returns values from 0 to GROWING_STAGES - 1; MATURE_STAGE marks a finished culture. */
    public static final int GROWING_STAGES = 5;
    public static final int MATURE_STAGE = 5;

    private Growth() {
    }

    /** Growth speed multiplier from preferred soil, thermal warmth for tier-1 cultures and the growth module. */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule, double globalMultiplier) {
        double speed = 1.0;
        // The NONE check stops an empty soil from counting as preferred for a culture whose
        // preferred soil is NONE.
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

    /** The crystal flask yields two items for cultures below tier 3, otherwise one. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
    }

    public static int stage(double progress, double required) {
        // A required of zero or below returns stage 0 instead of dividing by zero.
        if (required <= 0) {
            return 0;
        }
        // Example: progress 90 of 300 gives 1.5, which becomes stage 1. The result is clamped to
        // 0..4, so finished progress still reports 4, not MATURE_STAGE.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /**
     * Units drop the smallest part. 150 s reads as 2 min 30 s, 120 s as 2 min, and 3725 s as 1 h 2
     * min, with the seconds discarded. Negative values take the seconds branch.
     */
    public static Component formatSeconds(long seconds) {
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        } else if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        } else {
            long m = seconds / 60 % 60;
            return m == 0
                    ? Component.translatable("time.oreganics.hours", seconds / 3600)
                    : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
        }
    }
}

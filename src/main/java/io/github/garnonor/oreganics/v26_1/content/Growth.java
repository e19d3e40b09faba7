package io.github.garnonor.oreganics.v26_1.content;

import net.minecraft.network.chat.Component;

/**
 * The numbers behind how fast a flask grows and how much it yields, kept in one place.
 */
public final class Growth {
    /** Speed multiplier for growing on the culture's preferred soil. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    /** Speed multiplier for tier-1 cultures in a thermal flask. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    /** Extra speed added by the growth module. */
    public static final double GROWTH_MODULE_BONUS = 0.5;
    public static final double YIELD_MODULE_CHANCE = 0.5;
    public static final double REPLICATION_MODULE_CHANCE = 0.25;
    public static final double BONE_MEAL_STEP = 0.05;
    public static final int SPORE_CAPACITY = 16;
    /** Number of visible growing stages. */
    public static final int GROWING_STAGES = 5;
    /**
     * One past the highest value stage() returns, so stage() never reports maturity itself.
     */
    public static final int MATURE_STAGE = GROWING_STAGES;

    private Growth() {
    }

    /**
     * Effective growth speed: soil, tier and growth module bonuses multiplied together and scaled by
     * the global multiplier.
     */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule, double globalMultiplier) {
        double speed = 1.0;
        // The NONE check stops Culture.NONE, whose preferred soil is NONE, from getting the bonus
        // in an empty flask.
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil()) speed *= PREFERRED_SOIL_BONUS;
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) speed *= THERMAL_WARMTH_BONUS;
        // Example: preferred soil, a tier-1 culture in a thermal flask and a growth module give
        // 1.25 × 1.25 × 1.5 = 2.34375 before the global multiplier.
        if (growthModule) speed *= 1.0 + GROWTH_MODULE_BONUS;
        return speed * globalMultiplier;
    }

    /** Items produced per completed culture: crystal flasks double the yield of cultures below tier 3. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        return (tier == FlaskTier.CRYSTAL && culture.tier() < 3) ? 2 : 1;
    }

    /**
     * The growing stage reached by the given progress, clamped to {@code 0..GROWING_STAGES - 1}.
     */
    public static int stage(double progress, double required) {
        // Guards the division below. A zero or negative requirement always reports stage 0.
        if (required <= 0) return 0;
        // Example: progress 30 of 100 gives 1.5, truncated to stage 1. Full progress gives 5,
        // which is clamped to 4.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** A duration as seconds, minutes (and seconds) or hours (and minutes). */
    public static Component formatSeconds(long seconds) {
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // Leftover seconds are dropped. Example: 3725 s gives 1 hour and (62 % 60) = 2 minutes.
        long m = (seconds / 60) % 60;
        return m == 0
                ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

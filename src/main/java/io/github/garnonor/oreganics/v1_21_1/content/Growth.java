package io.github.garnonor.oreganics.v1_21_1.content;

import net.minecraft.network.chat.Component;

/** Growth rules shared by flasks and tooltips. */
public final class Growth {
    private Growth() {
    }

    /** Growing in the culture's favourite soil. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;

    /** Speed bonus for tier 1 cultures in a thermal flask. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;

    /** Extra speed granted by the Growth module. */
    public static final double GROWTH_MODULE_BONUS = 0.50;

    public static final double YIELD_MODULE_CHANCE = 0.50;

    public static final double REPLICATION_MODULE_CHANCE = 0.25;

    public static final double BONE_MEAL_STEP = 0.05;

    public static final int SPORE_CAPACITY = 16;

    /** Number of displayed growing stages. */
    public static final int GROWING_STAGES = 5;

    /** Mature is that number of steps past empty. */
    public static final int MATURE_STAGE = GROWING_STAGES;

    /** Growth speed multiplier for a culture in a flask. */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule,
                               double globalMultiplier) {
        // Bonuses multiply together. Preferred soil, a tier 1 culture in a thermal flask and a
        // growth module give 1.25 × 1.25 × 1.5 = 2.34375, which is then scaled by the global
        // multiplier.
        double speed = 1.0;
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil()) speed *= PREFERRED_SOIL_BONUS;
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) speed *= THERMAL_WARMTH_BONUS;
        // A bonus of 0.50 means the speed is multiplied by 1.5.
        if (growthModule) speed *= 1.0 + GROWTH_MODULE_BONUS;
        return speed * globalMultiplier;
    }

    /** A crystal flask doubles the base yield of cultures below tier 3. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        return (tier == FlaskTier.CRYSTAL && culture.tier() < 3) ? 2 : 1;
    }

    /** Displayed growing stage from 0 (just planted) to {@link #GROWING_STAGES} - 1. */
    public static int stage(double progress, double required) {
        // Guards the division. A required value of zero or less always shows stage 0.
        if (required <= 0) return 0;
        // Half of the required progress gives stage 2. Progress at or beyond the required value is
        // clamped to 4, and negative progress to 0.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** A culture time as readable seconds, minutes or hours. */
    public static Component formatSeconds(long seconds) {
        // 45 shows as seconds, 90 as 1 minute 30 seconds, and 3600 as 1 hour.
        if (seconds < 60) return Component.translatable("time.oreganics.seconds", seconds);
        if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // Minutes within the hour; leftover seconds are dropped. 3720 shows as 1 hour 2 minutes,
        // and 3659 shows as just 1 hour.
        long m = (seconds / 60) % 60;
        return m == 0
                ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

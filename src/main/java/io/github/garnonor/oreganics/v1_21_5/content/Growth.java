package io.github.garnonor.oreganics.v1_21_5.content;

import net.minecraft.network.chat.Component;

/**
 * All growth math and balance knobs in one place.
 */
public final class Growth {

    /** Bonus when {@link FlaskSoil} matches the culture's preferred soil (+25%). */
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    /** Thermal flask warms a tier 1 culture. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    /** A Growth module speeds the crop by +50%. */
    public static final double GROWTH_MODULE_BONUS = 0.5;
    /** Yield module chance. */
    public static final double YIELD_MODULE_CHANCE = 0.5;
    /** Replication module chance. */
    public static final double REPLICATION_MODULE_CHANCE = 0.25;
    /** Bone meal growth step. */
    public static final double BONE_MEAL_STEP = 0.05;
    /** Spore stack size inside the flask. */
    public static final int SPORE_CAPACITY = 16;
    /** Number of crop growth stages. */
    public static final int GROWING_STAGES = 5;
    /**
     * stage() never returns more than GROWING_STAGES - 1 = 4, so it never returns MATURE_STAGE.
     */
    public static final int MATURE_STAGE = 5;

    private Growth() {
    }

    /** Growth-speed multiplier for the given flask setup on the given soil. */
    public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil,
            boolean growthModule, double globalMultiplier) {
        double speed = 1.0;
        // The NONE check matters because Culture.NONE prefers FlaskSoil.NONE and would otherwise
        // get the bonus in an empty flask.
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil()) speed *= PREFERRED_SOIL_BONUS;
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) speed *= THERMAL_WARMTH_BONUS;
        // The bonuses multiply. Preferred soil, Thermal warmth and a growth module give 1.25 *
        // 1.25 * 1.5 = 2.34375 before the global multiplier.
        if (growthModule) speed *= 1.0 + GROWTH_MODULE_BONUS;
        return speed * globalMultiplier;
    }

    /** The Crystal flask yields two of any culture below tier 3, otherwise one. */
    public static int baseYield(FlaskTier tier, Culture culture) {
        // Tier 3 cultures get 1 even in the Crystal flask, and every other flask always gives 1.
        return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
    }

    /** Render/texture stage (0..GROWING_STAGES-1) for the current progress. */
    public static int stage(double progress, double required) {
        // A zero or negative requirement would divide into Infinity or NaN, so it reports stage 0.
        if (required <= 0) return 0;
        // For example, 150 of 300 gives 2.5, which truncates to stage 2. Overshoot clamps to 4 and
        // negative progress to 0.
        int stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** Formats a duration as a translatable component. */
    public static Component formatSeconds(long seconds) {
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            long s = seconds % 60;
            return s == 0 ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // Above an hour the seconds are dropped: 3725 shows as 1 h 2 min. 90 shows as 1 min 30 s.
        long m = (seconds / 60) % 60;
        return m == 0 ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

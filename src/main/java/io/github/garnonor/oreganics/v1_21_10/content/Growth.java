package io.github.garnonor.oreganics.v1_21_10.content;

import net.minecraft.network.chat.Component;

/**
 * Growth rules shared by the flasks: speed multipliers, base yield, growth
 * stages and time formatting.
 */
public final class Growth {

    /** On preferred soil: +25% speed. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;
    /** Thermal flask + tier 1 cultures: +25% speed. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;
    /** Growth module: +50% speed. */
    public static final double GROWTH_MODULE_BONUS = 0.5;
    /** Chance used by the yield module. */
    public static final double YIELD_MODULE_CHANCE = 0.5;
    /** Chance used by the replication module. */
    public static final double REPLICATION_MODULE_CHANCE = 0.25;
    /** Step applied by bone meal, as a fraction of the cycle. */
    public static final double BONE_MEAL_STEP = 0.05;
    /** Cap on the spore-slot stack. */
    public static final int SPORE_CAPACITY = 16;
    /** Number of growing stages before maturity. */
    public static final int GROWING_STAGES = 5;
    /** Stage index of the mature state. */
    public static final int MATURE_STAGE = 5;

    private Growth() {
    }

    /**
     * Combined growth-speed multiplier.
     *
     * @param globalMultiplier multiplier applied on top of all other bonuses.
     */
    public static double speed(
            FlaskTier tier,
            Culture culture,
            FlaskSoil soil,
            boolean growthModule,
            double globalMultiplier) {
        double speed = 1.0;
        // NONE's preferred soil is FlaskSoil.NONE. Without the guard, an empty soil slot would
        // earn the preferred-soil bonus.
        if (FlaskSoil.NONE != soil && soil == culture.preferredSoil()) speed *= PREFERRED_SOIL_BONUS;
        if (tier == FlaskTier.THERMAL && culture.tier() == 1) speed *= THERMAL_WARMTH_BONUS;
        // The bonus is added to 1, giving ×1.5. For example, COAL on MUD in a thermal flask with
        // the module gives 1.25 × 1.25 × 1.5 = 2.34375 before the global multiplier.
        if (growthModule) speed *= 1.0 + GROWTH_MODULE_BONUS;
        return speed * globalMultiplier;
    }

    /**
     * Baseline yield per harvest: a crystal flask doubles it for cultures
     * below tier 3.
     */
    public static int baseYield(FlaskTier tier, Culture culture) {
        // Tier 1 and 2 cultures in a crystal flask yield 2. Tier 3 cultures yield 1 everywhere.
        return (tier == FlaskTier.CRYSTAL && culture.tier() < 3) ? 2 : 1;
    }

    /**
     * The growing stage (0..{@link #GROWING_STAGES}−1) for the current
     * cycle progress.
     */
    public static int stage(double progress, double base) {
        // A non-positive base returns stage 0 instead of dividing by zero.
        if (base <= 0) return 0;
        // For example, 150 of 300 gives 0.5 × 5 = 2.5, so stage 2. The clamp keeps progress at or
        // above base at stage 4, so MATURE_STAGE never comes from here.
        return Math.max(0, Math.min(GROWING_STAGES - 1, (int) (progress / base * GROWING_STAGES)));
    }

    /** Formats a duration as seconds, minutes(+seconds) or hours(+minutes). */
    public static Component formatSeconds(long seconds) {
        if (seconds < 60) {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600) {
            // For example, 125 gives 2 min 5 s, while 120 gives just 2 min.
            long s = seconds % 60;
            return s == 0
                    ? Component.translatable("time.oreganics.minutes", seconds / 60)
                    : Component.translatable(
                            "time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // Seconds are dropped past an hour. 3725 shows as 1 h 2 min, and 3600 as 1 h.
        long m = seconds / 60 % 60;
        return m == 0
                ? Component.translatable("time.oreganics.hours", seconds / 3600)
                : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

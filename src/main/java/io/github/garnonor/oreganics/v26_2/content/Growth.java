package io.github.garnonor.oreganics.v26_2.content;

import net.minecraft.network.chat.Component;

/**
 * Growth math: speed multipliers, yield, growth stages and time formatting.
 */
public final class Growth
{
    /** A soil to the taste of a mushroom gives +25%. */
    public static final double PREFERRED_SOIL_BONUS = 1.25;

    /** Tier-1 mushrooms in a thermal flask grow another 25% faster. */
    public static final double THERMAL_WARMTH_BONUS = 1.25;

    /** The growth module adds 50% speed, more than the preferred soil. */
    public static final double GROWTH_MODULE_BONUS = 0.5;

    /** Chances of the yield and replication modules. */
    public static final double YIELD_MODULE_CHANCE = 0.5;
    public static final double REPLICATION_MODULE_CHANCE = 0.25;

    /** Growth step of one bone meal. */
    public static final double BONE_MEAL_STEP = 0.05;

    /** Spore capacity of a flask. */
    public static final int SPORE_CAPACITY = 16;

    /** Number of growing stages before maturity. */
    public static final int GROWING_STAGES = 5;

    /** The model index from which the spore is considered mature. */
    public static final int MATURE_STAGE = 5;

    private Growth()
    {
    }

    /** Speed multiplier from soil, flask warmth, growth module and the global multiplier. */
    public static double speed(final FlaskTier tier,
                               final Culture culture,
                               final FlaskSoil soil,
                               final boolean growthModule,
                               final double globalMultiplier)
    {
        // Bonuses multiply. A preferred soil, a tier-1 culture in a thermal flask and a growth
        // module give 1.25 × 1.25 × 1.5 = 2.34375, then the global multiplier is applied.
        double speed = 1D;
        // A missing soil never counts as preferred, even for a culture whose preferred soil is
        // NONE.
        if (soil != FlaskSoil.NONE && soil == culture.preferredSoil())
        {
            speed *= PREFERRED_SOIL_BONUS;
        }
        // Warmth applies only in THERMAL, not in CRYSTAL, and only to tier-1 cultures.
        if (tier == FlaskTier.THERMAL && culture.tier() == 1)
        {
            speed *= THERMAL_WARMTH_BONUS;
        }
        if (growthModule)
        {
            speed *= 1D + GROWTH_MODULE_BONUS;
        }
        return speed * globalMultiplier;
    }

    /** How many mushrooms from one growth. The crystal flask gives two for a lower-tier culture. */
    public static int baseYield(final FlaskTier tier, final Culture culture)
    {
        // CRYSTAL doubles tier-1 and tier-2 cultures but not tier-3 ones. BASIC and THERMAL always
        // give 1.
        return tier == FlaskTier.CRYSTAL && culture.tier() < FlaskTier.CRYSTAL.level() ? 2 : 1;
    }

    /** Stage for 0..GROWING_STAGES-1 model. It should not exceed GROWING_STAGES-1, since MATURE_STAGE takes over. */
    public static int stage(final double progress, final double required)
    {
        // Avoids dividing by zero; a zero or negative requirement shows the first stage.
        if (required <= 0D)
        {
            return 0;
        }
        // For example, progress 0.7 of 1.0 gives 3.5, which truncates to 3. Full progress gives 5,
        // which is clamped to 4, and negative progress is clamped to 0.
        final var stage = (int) (progress / required * GROWING_STAGES);
        return Math.max(0, Math.min(GROWING_STAGES - 1, stage));
    }

    /** Formats a duration as seconds, minutes (with seconds) or hours (with minutes). */
    public static Component formatSeconds(final long seconds)
    {
        // For example, 45 gives 45 seconds, 90 gives 1 minute 30 and 120 gives 2 minutes.
        if (seconds < 60)
        {
            return Component.translatable("time.oreganics.seconds", seconds);
        }
        if (seconds < 3600)
        {
            final var s = seconds % 60;
            return s == 0
                ? Component.translatable("time.oreganics.minutes", seconds / 60)
                : Component.translatable("time.oreganics.minutes_seconds", seconds / 60, s);
        }
        // Seconds are dropped at an hour or more: 3725 gives 1 hour 2 minutes and 3600 gives 1
        // hour.
        final var m = (seconds / 60) % 60;
        return m == 0
            ? Component.translatable("time.oreganics.hours", seconds / 3600)
            : Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
    }
}

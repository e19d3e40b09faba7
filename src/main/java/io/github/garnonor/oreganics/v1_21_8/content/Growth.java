package io.github.garnonor.oreganics.v1_21_8.content;

import net.minecraft.network.chat.Component;

// Growth balance: speed multipliers, yield and stage helpers.
public final class Growth {

	public static final double PREFERRED_SOIL_BONUS = 1.25;
	public static final double THERMAL_WARMTH_BONUS = 1.25;
	public static final double GROWTH_MODULE_BONUS = 0.5;
	public static final double YIELD_MODULE_CHANCE = 0.5;
	public static final double REPLICATION_MODULE_CHANCE = 0.25;
	public static final double BONE_MEAL_STEP = 0.05;
	public static final int SPORE_CAPACITY = 16;
	// Growing stages before the culture is ripe.
	public static final int GROWING_STAGES = 5;
	public static final int MATURE_STAGE = GROWING_STAGES;

	private Growth() {
	}

	// Speed multiplies; time divides by it.
	public static double speed(FlaskTier tier, Culture culture, FlaskSoil soil, boolean growthModule, double globalMultiplier) {
		double speed = 1.0;
		// Without the NONE check, Culture.NONE, whose preferred soil is NONE, would get the bonus.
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

	// Yield before any module rolls; crystal flasks double lower-tier cultures.
	public static int baseYield(FlaskTier tier, Culture culture) {
		return tier == FlaskTier.CRYSTAL && culture.tier() < 3 ? 2 : 1;
	}

	public static int stage(double progress, double required) {
		if (required <= 0.0) {
			return 0;
		}
		// Clamped to 0..4, so even progress at or above required never returns MATURE_STAGE; half
		// progress gives 2.
		int stage = (int) (progress / required * GROWING_STAGES);
		return Math.max(0, Math.min(MATURE_STAGE - 1, stage));
	}

	// A player-visible duration in at most two units: "30 seconds",
	// "5 minutes 30 seconds", "2 hours" — never "2 hours 5 minutes 30 seconds".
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
		// Leftover seconds are dropped, not rounded: 3725 shows as 1 hour 2 minutes.
		long m = (seconds / 60) % 60;
		return m == 0
				? Component.translatable("time.oreganics.hours", seconds / 3600)
				: Component.translatable("time.oreganics.hours_minutes", seconds / 3600, m);
	}
}

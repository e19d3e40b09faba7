/*
 * Defines the server config spec in a static initializer, in three sections: growth rates, growth
 * conditions, and one growth time per growable culture. Each public accessor reads its value. If
 * the read throws IllegalStateException because the config has not loaded, it returns a hard-coded
 * fallback equal to the spec's default, so callers get usable numbers at any time.
 */
package io.github.garnonor.oreganics.v1_21_3;

import io.github.garnonor.oreganics.v1_21_3.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config for tuning and simplifying the growth model.
 */
public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;

    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;

    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Filled only for cultures in GROWABLE; seconds() treats a missing entry as a request for the
     * culture's own default.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        var b = new ModConfigSpec.Builder();

        // Each push opens a nested section and must be matched by a pop before the next section
        // starts, or later keys would nest inside it.
        b.translation(key("growth")).push("growth");
        SPEED_MULTIPLIER = b.comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
            .translation(key("speedMultiplier"))
            .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        // At the default 0.05, a culture with a 600-second growth time gains 5% of it, 30 seconds,
        // per bone meal.
        BONE_MEAL_STEP = b.comment("Share of a culture's growth time that one bone meal adds in a Basic or Thermal Flask. 0 turns bone meal off.")
            .translation(key("boneMealStep"))
            .defineInRange("boneMealStep", 0.05, 0.0, 1.0);
        b.pop();

        b.translation(key("conditions")).push("conditions");
        THERMAL_NEEDS_HEAT = b.comment("Thermal Flasks only grow above a heat source (campfire, magma, lava, fire, lit furnace) or with a Lava Module.")
            .translation(key("thermalNeedsHeat"))
            .define("thermalNeedsHeat", true);
        CRYSTAL_NEEDS_RESONANCE = b.comment("Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
            .translation(key("crystalNeedsResonance"))
            .define("crystalNeedsResonance", true);
        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 (before soil, flask and module bonuses).")
            .translation(key("cultureSeconds"))
            .push("cultureSeconds");
        for (Culture c : Culture.GROWABLE) {
            // Keys are culture ids, and labels reuse each culture's own translation key; the upper
            // bound 60*60*24*7 is 604800 seconds, one week.
            SECONDS.put(c, b
                .translation("culture.oreganics." + c.id())
                .defineInRange(c.id(), c.defaultSeconds(), 1, 60 * 60 * 24 * 7));
        }
        b.pop();

        // Built only after every pop, so all sections are closed.
        SPEC = b.build();
    }

    private OreGanicsConfig() {}

    /**
     * Translation key for a config entry.
     */
    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * Configured growth time in seconds at speed 1.0, falling back to the culture default before
     * the config loads.
     */
    public static int seconds(Culture culture) {
        // Null for a culture that is not in GROWABLE.
        var value = SECONDS.get(culture);
        if (value == null) {
            return culture.defaultSeconds();
        }
        try {
            // get() throws IllegalStateException before the server config is loaded.
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return culture.defaultSeconds();
        }
    }

    /**
     * Configured growth speed, or normal speed before the config loads.
     */
    public static double speedMultiplier() {
        // Like every accessor here, the catch returns the same value the builder uses as the
        // default, so an unedited config behaves the same before and after loading.
        try {
            return SPEED_MULTIPLIER.get();
        } catch (IllegalStateException notLoadedYet) {
            return 1.0;
        }
    }

    /**
     * Configured bone-meal step, or 5% before the config loads.
     */
    public static double boneMealStep() {
        try {
            return BONE_MEAL_STEP.get();
        } catch (IllegalStateException notLoadedYet) {
            return 0.05;
        }
    }

    public static boolean thermalNeedsHeat() {
        try {
            return THERMAL_NEEDS_HEAT.get();
        } catch (IllegalStateException notLoadedYet) {
            return true;
        }
    }

    public static boolean crystalNeedsResonance() {
        try {
            return CRYSTAL_NEEDS_RESONANCE.get();
        } catch (IllegalStateException notLoadedYet) {
            return true;
        }
    }
}

/*
 * Builds the server config spec once, in a static initializer, as three sections: growth (speed
 * multiplier and bone-meal share), conditions (heat and resonance requirements), and
 * cultureSeconds, with one integer entry per culture in Culture.GROWABLE keyed by its id.
 * Entrypoint registers SPEC as the SERVER config. The static getters read the live values; when a
 * read throws IllegalStateException they return hard-coded values equal to the defaults passed to
 * the builder, so early callers see the same numbers as a freshly generated config.
 */
package io.github.garnonor.oreganics.v26_1;

import io.github.garnonor.oreganics.v26_1.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config: growth speed, bone meal, growth conditions and per-culture growth times.
 * Each getter falls back to the default while the config is not loaded yet.
 */
public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Filled only for cultures in Culture.GROWABLE; any other culture has no entry, and seconds()
     * then returns its default.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a nested section that the matching pop closes; a missing pop would nest
        // every following entry inside this section.
        b.translation(key("growth")).push("growth");
        // Accepted range is 0.01 to 100.0, so the multiplier can never be zero or negative.
        SPEED_MULTIPLIER = b
                .comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        // Range 0.0 to 1.0; at 0.05 each bone meal adds one twentieth of the culture's growth
        // time.
        BONE_MEAL_STEP = b
                .comment("Share of a culture's growth time that one bone meal adds"
                        + " in a Basic or Thermal Flask. 0 turns bone meal off.")
                .translation(key("boneMealStep"))
                .defineInRange("boneMealStep", 0.05, 0.0, 1.0);
        b.pop();

        b.translation(key("conditions")).push("conditions");
        THERMAL_NEEDS_HEAT = b
                .comment("Thermal Flasks only grow above a heat source (campfire, magma, lava, fire,"
                        + " lit furnace) or with a Lava Module.")
                .translation(key("thermalNeedsHeat"))
                .define("thermalNeedsHeat", true);
        CRYSTAL_NEEDS_RESONANCE = b
                .comment("Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
                .translation(key("crystalNeedsResonance"))
                .define("crystalNeedsResonance", true);
        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 (before soil, flask and module bonuses).")
                .translation(key("cultureSeconds")).push("cultureSeconds");
        // Each culture's time may range from 1 second up to 604,800 seconds, which is seven days;
        // the default comes from the culture itself.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b
                    .translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 604_800));
        }
        b.pop();

        // Built last, once every section has been popped; every static final field above is
        // assigned exactly once in this block.
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * Two fallbacks lead to the culture's own default: a culture with no config entry (not in
     * GROWABLE), and a read before the config is loaded.
     */
    public static int seconds(Culture culture) {
        ModConfigSpec.IntValue value = SECONDS.get(culture);
        if (value == null) {
            return culture.defaultSeconds();
        }
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return culture.defaultSeconds();
        }
    }

    /**
     * Falls back to 1.0, the normal speed.
     */
    public static double speedMultiplier() {
        try {
            return SPEED_MULTIPLIER.get();
        } catch (IllegalStateException notLoadedYet) {
            return 1.0;
        }
    }

    /**
     * Falls back to 0.05, the same default the builder declares.
     */
    public static double boneMealStep() {
        try {
            return BONE_MEAL_STEP.get();
        } catch (IllegalStateException notLoadedYet) {
            return 0.05;
        }
    }

    /**
     * Falls back to true, so a Thermal Flask requires heat until the config says otherwise.
     */
    public static boolean thermalNeedsHeat() {
        try {
            return THERMAL_NEEDS_HEAT.get();
        } catch (IllegalStateException notLoadedYet) {
            return true;
        }
    }

    /**
     * Falls back to true, so a Crystal Flask requires resonance until the config says otherwise.
     */
    public static boolean crystalNeedsResonance() {
        try {
            return CRYSTAL_NEEDS_RESONANCE.get();
        } catch (IllegalStateException notLoadedYet) {
            return true;
        }
    }
}

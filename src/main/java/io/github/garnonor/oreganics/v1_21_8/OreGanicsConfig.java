/*
 * Defines the server config in a static initialiser with three sections. growth holds the speed
 * multiplier and bone meal step, conditions holds two booleans for the thermal and crystal flasks,
 * and cultureSeconds holds one growth time for each growable culture. SPEC is what Entrypoint
 * registers. Each static accessor reads its value and returns a hard-coded default if reading
 * throws IllegalStateException, so callers can use them before the config has loaded.
 */
package io.github.garnonor.oreganics.v1_21_8;

import io.github.garnonor.oreganics.v1_21_8.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Filled only with Culture.GROWABLE entries during static initialisation, so any other culture
     * gets no entry and seconds() returns its default.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a nested section and the matching pop closes it. The pushes and pops
        // must balance before build() runs.
        b.translation(key("growth")).push("growth");

        SPEED_MULTIPLIER = b
                .comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);

        BONE_MEAL_STEP = b
                .comment("Share of a culture's growth time that one bone meal adds in a Basic or Thermal Flask. 0 turns bone meal off.")
                .translation(key("boneMealStep"))
                .defineInRange("boneMealStep", 0.05, 0.0, 1.0);

        b.pop();

        b.translation(key("conditions")).push("conditions");

        THERMAL_NEEDS_HEAT = b
                .comment("Thermal Flasks only grow above a heat source (campfire, magma, lava, fire, lit furnace) or with a Lava Module.")
                .translation(key("thermalNeedsHeat"))
                .define("thermalNeedsHeat", true);

        CRYSTAL_NEEDS_RESONANCE = b
                .comment("Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
                .translation(key("crystalNeedsResonance"))
                .define("crystalNeedsResonance", true);

        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 (before soil, flask and module bonuses).")
                .translation(key("cultureSeconds")).push("cultureSeconds");

        // Adds one entry per growable culture, keyed by its id, with its own default. The range
        // runs from 1 to 604800 seconds, which is seven days.
        for (Culture c : Culture.GROWABLE) {
            // The translation key reuses the culture's name key, so the config screen labels each
            // entry with the culture's name.
            SECONDS.put(c, b.translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 604800));
        }

        b.pop();
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * Has two fallbacks to defaultSeconds: no entry for cultures outside GROWABLE, and
     * IllegalStateException when the config is not loaded yet.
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
     * Each fallback here and in the accessors below equals the default given to define or
     * defineInRange above (1.0, 0.05, true, true). This keeps behaviour the same before the config
     * loads and with a fresh config.
     */
    public static double speedMultiplier() {
        try {
            return SPEED_MULTIPLIER.get();
        } catch (IllegalStateException notLoadedYet) {
            return 1.0;
        }
    }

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

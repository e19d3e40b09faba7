/*
 * Builds one ModConfigSpec in a static initializer with three TOML sections: growth, conditions
 * and per-culture seconds. It exposes each value through a static getter. Each getter catches the
 * IllegalStateException a config value throws when read before the config loads, and returns the
 * same default the spec declares, so early reads match an untouched file. Culture growth times are
 * defined only for Culture.GROWABLE and are looked up through an EnumMap.
 */
package io.github.garnonor.oreganics.v26_3;

import io.github.garnonor.oreganics.v26_3.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server tuning in {@code oreganics-server.toml}, synced to connecting clients.
 *
 * <p>Each getter falls back to its default while the config is not loaded yet.
 */
public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Holds an entry only for cultures in Culture.GROWABLE. For any other culture, seconds() falls
     * back to its defaultSeconds().
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each push opens a TOML table that the matching pop closes. A missing pop would nest the
        // following keys under the wrong section.
        b.translation(key("growth")).push("growth");
        SPEED_MULTIPLIER = b.comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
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
                .translation(key("cultureSeconds")).push("cultureSeconds");
        // Each key is the culture's id, so a changed id no longer matches values saved under the
        // old key. The range is 1 to 7*24*3600 = 604800 seconds, which is one week, so a growth
        // time is never zero.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b.translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 7 * 24 * 3600));
        }
        b.pop();
        // SPEC is built only after every value has been defined. Values defined after build()
        // would not be part of the spec.
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /** Growth time of {@code culture} in seconds; the culture's default before the config loads. */
    public static int seconds(Culture culture) {
        ModConfigSpec.IntValue value = SECONDS.get(culture);
        // A null entry means the culture is outside GROWABLE, not that the config is unloaded.
        if (value == null) return culture.defaultSeconds();
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return culture.defaultSeconds(); // value read before the config is loaded
        }
    }

    public static double speedMultiplier() {
        try {
            // The fallbacks here and in the getters below repeat the defaults given to define and
            // defineInRange, so the two must be changed together.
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

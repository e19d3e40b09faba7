/*
 * Builds a NeoForge config spec once, in a static initializer. It has three sections: growth,
 * conditions, and one growth-time row per growable culture. Each value gets a translation key
 * under oreganics.configuration. The accessors read the live spec value and catch
 * IllegalStateException, returning hard-coded defaults, so they can be called before the server
 * config has loaded.
 */
package io.github.garnonor.oreganics.v26_2;

import io.github.garnonor.oreganics.v26_2.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The server-scope tuning config.
 *
 * <p>Accessors never fail on a spec value that is not yet loaded; they fall
 * back to the shipped default.</p>
 *
 * <ul>
 *   <li>every culture's growth time in seconds</li>
 *   <li>the global growth-speed multiplier</li>
 *   <li>how much one bone meal advances a growth</li>
 *   <li>environmental conditions: whether a Thermal Flask needs heat, and a
 *       Crystal Flask needs resonance</li>
 * </ul>
 */
public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Holds one IntValue per culture in Culture.GROWABLE, filled in the static block. Any other
     * culture has no entry.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push must be matched by a pop. The values defined between them nest under that
        // section's name in the config file.
        b.translation(key("growth")).push("growth");
        // The lower bound of 0.01 means the multiplier can never reach zero.
        SPEED_MULTIPLIER = b
                .comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        // A share between 0 and 1. Taking the comment text at its word, the default 0.05 on a
        // 600-second culture means one bone meal adds 30 seconds.
        BONE_MEAL_STEP = b
                .comment("Share of a culture's growth time that one bone meal adds in a"
                        + " Basic or Thermal Flask. 0 turns bone meal off.")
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

        b.comment("Growth time of each culture in seconds at speed 1.0"
                        + " (before soil, flask and module bonuses).")
                .translation(key("cultureSeconds"))
                .push("cultureSeconds");
        // Each row is named by the culture id, defaults to defaultSeconds, and is bounded from 1
        // to 7 * 24 * 3600 = 604800 seconds, which is one week.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b
                    .translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 7 * 24 * 3600));
        }
        b.pop();

        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    public static int seconds(Culture culture) {
        ModConfigSpec.IntValue value = SECONDS.get(culture);
        // No entry for the culture (one without a configurable row): the
        // shipped default rules.
        if (value == null) return culture.defaultSeconds();
        // The spec value throws IllegalStateException until the config has loaded. Until then, the
        // culture's own default is returned.
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return culture.defaultSeconds();
        }
    }

    /**
     * Each fallback below repeats the default passed to define or defineInRange above, so changing
     * a default means editing both places.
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

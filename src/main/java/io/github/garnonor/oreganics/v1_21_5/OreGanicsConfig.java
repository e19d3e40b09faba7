/*
 * Builds the server config spec in its static initializer and exposes typed getters over it. The
 * spec has three sections: growth with speed and bone meal step, conditions with the thermal and
 * crystal requirements, and cultureSeconds with one integer per growable culture. Each getter
 * catches the IllegalStateException a value throws before loading and returns a hard-coded value
 * equal to that entry's define default. This way behaviour is the same before loading as with an
 * untouched config.
 */
package io.github.garnonor.oreganics.v1_21_5;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Config reads fall back to the defaults until a config has been loaded. */
public final class OreGanicsConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Only cultures in Culture.GROWABLE get an entry; seconds() falls back to the culture's own
     * default for all others.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // push opens a nested section and pop closes it; every push must be matched by a pop
        // before the next section, or the later keys end up nested inside the earlier section.
        b.translation(key("growth")).push("growth");

        // Default 1.0, allowed from 0.01 to 100.0.
        SPEED_MULTIPLIER = b
                .comment("Growth speed of every flask. "
                        + "2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);

        // Default 0.05, which the comment above defines as 5% of a culture's growth time per bone
        // meal; the range is 0.0 to 1.0.
        BONE_MEAL_STEP = b
                .comment("Share of a culture's growth time that one bone meal adds "
                        + "in a Basic or Thermal Flask. 0 turns bone meal off.")
                .translation(key("boneMealStep"))
                .defineInRange("boneMealStep", 0.05, 0.0, 1.0);

        b.pop();

        b.translation(key("conditions")).push("conditions");

        THERMAL_NEEDS_HEAT = b
                .comment("Thermal Flasks only grow above a heat source (campfire, magma, "
                        + "lava, fire, lit furnace) or with a Lava Module.")
                .translation(key("thermalNeedsHeat"))
                .define("thermalNeedsHeat", true);

        CRYSTAL_NEEDS_RESONANCE = b
                .comment("Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
                .translation(key("crystalNeedsResonance"))
                .define("crystalNeedsResonance", true);

        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 "
                        + "(before soil, flask and module bonuses).")
                .translation(key("cultureSeconds"))
                .push("cultureSeconds");

        // Each entry is keyed by the culture's id, defaults to that culture's defaultSeconds and
        // is limited to 1 to 604,800 seconds, which is 7 × 86,400, or seven days.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b.translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 604_800));
        }

        b.pop();

        // All static final spec values are assigned above, before the spec is built; a value
        // defined after build would not be part of SPEC.
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * Two fallbacks: a culture with no config entry (not growable) and a config that is not loaded
     * yet both return the culture's defaultSeconds.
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

    public static double speedMultiplier() {
        try {
            return SPEED_MULTIPLIER.get();
        } catch (IllegalStateException notLoadedYet) {
            // Fallbacks here and below repeat the defaults given to defineInRange and define
            // above, so they must be changed together.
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

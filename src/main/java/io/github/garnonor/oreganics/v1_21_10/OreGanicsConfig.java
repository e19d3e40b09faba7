/*
 * Builds the server config spec once, in a static initializer, with three sections: growth (speed
 * multiplier and bone meal step), conditions (two boolean growth requirements) and cultureSeconds
 * (one growth time per growable culture). The static accessors wrap each value's get() and return
 * fixed fallbacks equal to the spec's own defaults when the value is read before the config is
 * loaded. The fields are final and are all assigned inside the static block before build()
 * produces SPEC.
 */
package io.github.garnonor.oreganics.v1_21_10;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-config tuning: the global speed multiplier, bone meal step, growth conditions and every
 * culture's growth time. Read defensively - anything consulted before config load returns defaults
 * instead of throwing.
 */
public final class OreGanicsConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;
    /**
     * Filled only for Culture.GROWABLE, so a culture outside that set has no entry here and
     * seconds() gives its built-in default.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a named section that later entries fall under; it must be closed with
        // pop() before the next section starts, or the following entries would nest inside it.
        b.translation(key("growth")).push("growth");
        SPEED_MULTIPLIER = b.comment(
                        "Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        BONE_MEAL_STEP = b.comment(
                        "Share of a culture's growth time that one bone meal adds in a Basic or "
                                + "Thermal Flask. 0 turns bone meal off.")
                .translation(key("boneMealStep"))
                .defineInRange("boneMealStep", 0.05, 0.0, 1.0);
        b.pop();

        b.translation(key("conditions")).push("conditions");
        THERMAL_NEEDS_HEAT = b.comment(
                        "Thermal Flasks only grow above a heat source (campfire, magma, lava, fire, "
                                + "lit furnace) or with a Lava Module.")
                .translation(key("thermalNeedsHeat"))
                .define("thermalNeedsHeat", true);
        CRYSTAL_NEEDS_RESONANCE = b.comment(
                        "Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
                .translation(key("crystalNeedsResonance"))
                .define("crystalNeedsResonance", true);
        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 (before soil, flask and module bonuses).")
                .translation(key("cultureSeconds")).push("cultureSeconds");
        // Each growable culture gets its own entry named by its id, with a translation key of
        // culture.oreganics plus that id.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b
                    .translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 7 * 24 * 3600));
        }
        b.pop();

        // Built only after every define call, since entries added after build() would not be part
        // of SPEC.
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    // Full translation key of a config section or entry.
    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * Two fallbacks lead to the culture's defaultSeconds: no entry because the culture is not
     * growable, or an IllegalStateException because the config is not loaded yet.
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
            // 1.0 matches the spec default, so growth runs at normal speed until the config loads.
            return 1.0;
        }
    }

    public static double boneMealStep() {
        try {
            return BONE_MEAL_STEP.get();
        } catch (IllegalStateException notLoadedYet) {
            // 0.05 matches the spec default for boneMealStep.
            return 0.05;
        }
    }

    public static boolean thermalNeedsHeat() {
        try {
            return THERMAL_NEEDS_HEAT.get();
        } catch (IllegalStateException notLoadedYet) {
            // Falls back to true, the spec default, so Thermal Flasks still need heat before load.
            return true;
        }
    }

    public static boolean crystalNeedsResonance() {
        try {
            return CRYSTAL_NEEDS_RESONANCE.get();
        } catch (IllegalStateException notLoadedYet) {
            // Falls back to true, the spec default for crystalNeedsResonance.
            return true;
        }
    }
}

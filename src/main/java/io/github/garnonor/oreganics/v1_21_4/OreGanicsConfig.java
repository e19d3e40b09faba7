/*
 * Builds a ModConfigSpec in a static initializer with three sections (growth, conditions and
 * per-culture seconds), then exposes static getters over the built values. Each getter catches the
 * IllegalStateException thrown while the spec is not loaded and returns a hardcoded fallback.
 * Those fallbacks repeat the builder defaults, so the two must be changed together. Per-culture
 * entries live in an EnumMap keyed by culture.
 */
package io.github.garnonor.oreganics.v1_21_4;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side growth tuning for the flasks.
 * <p>
 * The getters are safe to call before the config file loads and fall back
 * to the same defaults the spec declares.
 */
public final class OreGanicsConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BONE_MEAL_STEP;
    public static final ModConfigSpec.BooleanValue THERMAL_NEEDS_HEAT;
    public static final ModConfigSpec.BooleanValue CRYSTAL_NEEDS_RESONANCE;

    /**
     * Filled only for the cultures in Culture.GROWABLE; any other culture has no entry here.
     */
    private static final Map<Culture, ModConfigSpec.IntValue> SECONDS = new EnumMap<>(Culture.class);

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a named section, and the defines after it become keys inside that
        // section until the matching pop. Every push therefore needs a pop before build.
        b.translation(key("growth")).push("growth");
        SPEED_MULTIPLIER = b
                .comment("Growth speed of every flask. 2.0 = twice as fast, 0.5 = half as fast.")
                .translation(key("speedMultiplier"))
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        BONE_MEAL_STEP = b
                .comment("Share of a culture's growth time that one bone meal adds in a Basic "
                        + "or Thermal Flask. 0 turns bone meal off.")
                .translation(key("boneMealStep"))
                .defineInRange("boneMealStep", 0.05, 0.0, 1.0);
        b.pop();

        b.translation(key("conditions")).push("conditions");
        THERMAL_NEEDS_HEAT = b
                .comment("Thermal Flasks only grow above a heat source (campfire, magma, lava, "
                        + "fire, lit furnace) or with a Lava Module.")
                .translation(key("thermalNeedsHeat"))
                .define("thermalNeedsHeat", true);
        CRYSTAL_NEEDS_RESONANCE = b
                .comment("Crystal Flasks only grow on crying obsidian or with a Resonance Module.")
                .translation(key("crystalNeedsResonance"))
                .define("crystalNeedsResonance", true);
        b.pop();

        b.comment("Growth time of each culture in seconds at speed 1.0 "
                        + "(before soil, flask and module bonuses).")
                .translation(key("cultureSeconds")).push("cultureSeconds");
        // Each key is the culture's id, with that culture's default and bounds of 1 to 604800
        // seconds (seven days). The translation key reuses the culture's name key.
        for (Culture c : Culture.GROWABLE) {
            SECONDS.put(c, b
                    .translation("culture.oreganics." + c.id())
                    .defineInRange(c.id(), c.defaultSeconds(), 1, 604800));
        }
        b.pop();

        // build runs after every define, so SPEC holds all three sections.
        SPEC = b.build();
    }

    private OreGanicsConfig() {
    }

    private static String key(String name) {
        return "oreganics.configuration." + name;
    }

    /**
     * For a culture outside GROWABLE, the map lookup is null and the culture's default is
     * returned. For a growable culture before loading, get() throws and the same default is
     * returned.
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
            // Matches the 1.0 default given to defineInRange above.
            return 1.0;
        }
    }

    public static double boneMealStep() {
        try {
            return BONE_MEAL_STEP.get();
        } catch (IllegalStateException notLoadedYet) {
            // Matches the 0.05 default given to defineInRange above.
            return 0.05;
        }
    }

    public static boolean thermalNeedsHeat() {
        try {
            return THERMAL_NEEDS_HEAT.get();
        } catch (IllegalStateException notLoadedYet) {
            // Matches the true default given to define above.
            return true;
        }
    }

    public static boolean crystalNeedsResonance() {
        try {
            return CRYSTAL_NEEDS_RESONANCE.get();
        } catch (IllegalStateException notLoadedYet) {
            // Matches the true default given to define above.
            return true;
        }
    }
}

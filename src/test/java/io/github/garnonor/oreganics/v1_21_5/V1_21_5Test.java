package io.github.garnonor.oreganics.v1_21_5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import io.github.garnonor.oreganics.JobTests;
import io.github.garnonor.oreganics.v1_21_5.block.FlaskBlockEntity;
import io.github.garnonor.oreganics.v1_21_5.client.FlaskScreen;
import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_5.content.Growth;
import io.github.garnonor.oreganics.v1_21_5.content.ModuleType;

import org.junit.jupiter.api.Test;

/** Every job on Minecraft 1.21.5, then the rules they rest on. */
class V1_21_5Test extends JobTests {
    @Override
    protected String version() {
        return "1.21.5";
    }

    @Test
    void speedYieldAndStageFollowTheGrowthRules() {
        // Preferred soil, thermal warmth for tier 1 and the Growth Module multiply, then the global speed.
        assertEquals(1.25 * 1.25 * 1.5 * 2, Growth.speed(FlaskTier.THERMAL, Culture.COAL, FlaskSoil.MUD, true, 2), 1e-9);
        assertEquals(1, Growth.speed(FlaskTier.THERMAL, Culture.IRON, FlaskSoil.SAND, false, 1), 1e-9);
        assertEquals(2, Growth.baseYield(FlaskTier.CRYSTAL, Culture.IRON));
        assertEquals(1, Growth.baseYield(FlaskTier.CRYSTAL, Culture.DIAMOND));
        assertEquals(1, Growth.baseYield(FlaskTier.BASIC, Culture.COAL));
        assertEquals(4, Growth.stage(2999, 3000));
        assertEquals(1, Growth.stage(600, 3000));
        assertEquals(0, Growth.stage(10, 0));
    }

    @Test
    void timesReadInTheLargestUnits() {
        assertEquals(text("time.oreganics.seconds", 59L), Growth.formatSeconds(59).getString());
        assertEquals(text("time.oreganics.minutes", 2L), Growth.formatSeconds(120).getString());
        assertEquals(text("time.oreganics.minutes_seconds", 2L, 5L), Growth.formatSeconds(125).getString());
        assertEquals(text("time.oreganics.hours_minutes", 1L, 1L), Growth.formatSeconds(3660).getString());
        // Past 32767 s the menu carries whole minutes, negative.
        assertEquals(32767, FlaskBlockEntity.packTime(32767));
        assertEquals(-666, FlaskBlockEntity.packTime(40000));
        assertEquals(39960, FlaskBlockEntity.unpackTime(-666));
    }

    @Test
    void eachTierGrowsItsCulturesAndTakesItsModules() {
        assertTrue(FlaskTier.THERMAL.canGrow(Culture.IRON));
        assertFalse(FlaskTier.BASIC.canGrow(Culture.IRON));
        assertFalse(FlaskTier.CRYSTAL.canGrow(Culture.NONE));
        assertEquals(FlaskTier.CRYSTAL, FlaskTier.forCultureTier(3));
        assertEquals(-1, FlaskBlockEntity.moduleSlot(FlaskTier.BASIC, ModuleType.LAVA));
        assertEquals(FlaskBlockEntity.SLOT_MODULES + 2, FlaskBlockEntity.moduleSlot(FlaskTier.CRYSTAL, ModuleType.RESONANCE));
        assertFalse(FlaskTier.CRYSTAL.takesBoneMeal());
    }

    @Test
    void speedsReadWithoutTrailingZeros() throws Exception {
        Method format = FlaskScreen.class.getDeclaredMethod("formatSpeed", double.class);
        format.setAccessible(true);
        assertEquals("1.5", format.invoke(null, 1.5));
        assertEquals("10", format.invoke(null, 10.0));
        assertEquals("1.23", format.invoke(null, 1.234));
        assertEquals("0", format.invoke(null, 0.0));
    }
}

/*
 * Points the inherited EarlyJobTests at 1.21.1 by overriding three hooks: the version string, the
 * compat pack name and the recipe JSON that the tests read.
 */
package io.github.garnonor.oreganics.v1_21_1;

import io.github.garnonor.oreganics.EarlyJobTests;

/** Every job on Minecraft 1.21.1. */
class V1_21_1Test extends EarlyJobTests {
    @Override
    protected String version() {
        return "1.21.1";
    }

    @Override
    protected String compatPack() {
        return "oreganics_compat_1_21_1";
    }

    /** 1.21.1 writes ingredients as objects naming an item or a tag. */
    @Override
    protected String recipeJson(int time) {
        // The time argument is spliced in unquoted, so recipeJson(200) ends with "time": 200}; the
        // result asks for 2 coal clumps.
        return "{\"type\": \"oreganics:flask\", \"spore\": {\"item\": \"oreganics:coal_spore\"},"
                + " \"soil\": {\"tag\": \"oreganics:soils/dirt\"}, \"flask\": {\"item\": \"oreganics:basic_flask\"},"
                + " \"result\": {\"id\": \"oreganics:coal_clump\", \"count\": 2}, \"time\": " + time + "}";
    }
}

/*
 * Points the inherited EarlyJobTests at 1.21.3 with its own compat pack name; the recipe JSON
 * stays inherited.
 */
package io.github.garnonor.oreganics.v1_21_3;

import io.github.garnonor.oreganics.EarlyJobTests;

/** Every job on Minecraft 1.21.3. */
class V1_21_3Test extends EarlyJobTests {
    @Override
    protected String version() {
        return "1.21.3";
    }

    @Override
    protected String compatPack() {
        return "oreganics_compat_1_21_3";
    }
}

/*
 * Points the inherited EarlyJobTests at 1.21.4; it reuses the 1.21.3 compat pack name and keeps
 * the inherited recipe JSON.
 */
package io.github.garnonor.oreganics.v1_21_4;

import io.github.garnonor.oreganics.EarlyJobTests;

/** Every job on Minecraft 1.21.4. */
class V1_21_4Test extends EarlyJobTests {
    @Override
    protected String version() {
        return "1.21.4";
    }

    @Override
    protected String compatPack() {
        return "oreganics_compat_1_21_3";
    }
}

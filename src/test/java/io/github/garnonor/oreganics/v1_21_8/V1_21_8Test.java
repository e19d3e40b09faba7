/*
 * Points the inherited JobTests at 1.21.8 by overriding version() alone.
 */
package io.github.garnonor.oreganics.v1_21_8;

import io.github.garnonor.oreganics.JobTests;

/** Every job on Minecraft 1.21.8. */
class V1_21_8Test extends JobTests {
    @Override
    protected String version() {
        return "1.21.8";
    }
}

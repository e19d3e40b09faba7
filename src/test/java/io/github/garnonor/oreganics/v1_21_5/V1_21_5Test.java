/*
 * Points the inherited JobTests at 1.21.5 by overriding version() alone.
 */
package io.github.garnonor.oreganics.v1_21_5;

import io.github.garnonor.oreganics.JobTests;

/** Every job on Minecraft 1.21.5. */
class V1_21_5Test extends JobTests {
    @Override
    protected String version() {
        return "1.21.5";
    }
}

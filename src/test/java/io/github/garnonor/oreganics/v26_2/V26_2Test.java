/*
 * Points the inherited JobTests at 26.2 by overriding version() alone.
 */
package io.github.garnonor.oreganics.v26_2;

import io.github.garnonor.oreganics.JobTests;

/** Every job on Minecraft 26.2. */
class V26_2Test extends JobTests {
    @Override
    protected String version() {
        return "26.2";
    }
}

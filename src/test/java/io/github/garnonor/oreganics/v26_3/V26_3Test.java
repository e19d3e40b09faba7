/*
 * Points the inherited JobTests at 26.3 by overriding version() alone.
 */
package io.github.garnonor.oreganics.v26_3;

import io.github.garnonor.oreganics.JobTests;

/** Every job on Minecraft 26.3. */
class V26_3Test extends JobTests {
    @Override
    protected String version() {
        return "26.3";
    }
}

/*
 * Points the inherited JobTests at 26.1, giving the full version string 26.1.2.
 */
package io.github.garnonor.oreganics.v26_1;

import io.github.garnonor.oreganics.JobTests;

/** Every job on Minecraft 26.1.2. */
class V26_1Test extends JobTests {
    @Override
    protected String version() {
        return "26.1.2";
    }
}

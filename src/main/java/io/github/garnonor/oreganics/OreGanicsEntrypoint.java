/*
 * Contract for per-version entrypoints, which OreGanics loads by name, constructs without
 * arguments, then initializes.
 */
package io.github.garnonor.oreganics;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public interface OreGanicsEntrypoint {
    void init(IEventBus modBus, ModContainer container, Dist dist);
}

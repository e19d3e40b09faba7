package io.github.garnonor.oreganics;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(OreGanics.MOD_ID)
public final class OreGanics {
    public static final String MOD_ID = "oreganics";
    public static final Logger LOGGER = LoggerFactory.getLogger("OreGanics");

    /**
     * The loader builds this once. Everything version-specific is handed to the chosen Entrypoint.
     */
    public OreGanics(IEventBus modBus, ModContainer container, Dist dist) {
        // Pick the implementation that matches the running Minecraft. Only that
        // implementation's entrypoint is loaded, by name, so classes written for
        // other versions are never touched.
        String minecraft = MinecraftVersion.detect();
        String implementation = MinecraftVersion.implementationFor(minecraft);
        // An undetected or unlisted version stops loading here rather than running mismatched
        // code.
        if (implementation == null) {
            throw new IllegalStateException("OreGanics does not support Minecraft "
                    + minecraft + ". Supported versions: "
                    + String.join(", ", MinecraftVersion.supported()));
        }
        LOGGER.info("OreGanics: running the {} implementation on Minecraft {}", implementation, minecraft);
        OreGanicsEntrypoint entrypoint;
        try {
            // For example, "v1_21_1" loads io.github.garnonor.oreganics.v1_21_1.Entrypoint.
            // Passing true runs its static initializers now.
            Class<?> type = Class.forName("io.github.garnonor.oreganics." + implementation + ".Entrypoint",
                    true, OreGanics.class.getClassLoader());
            // Needs a no-argument constructor. A class that doesn't implement OreGanicsEntrypoint
            // throws ClassCastException, which this catch doesn't cover.
            entrypoint = (OreGanicsEntrypoint) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("OreGanics: the " + implementation
                    + " implementation is missing from this jar", e);
        }
        entrypoint.init(modBus, container, dist);
    }
}

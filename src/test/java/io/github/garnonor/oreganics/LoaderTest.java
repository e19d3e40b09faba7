package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Picking the implementation, through the launcher as the game loads the mod (job 1). */
class LoaderTest {
    private static String failure(String version) {
        return assertThrows(IllegalStateException.class, () -> Launcher.boot(version, Dist.CLIENT)).getMessage();
    }

    @Test
    void supportedVersionsMapToTheirPackages() {
        assertEquals("v1_21_4", MinecraftVersion.implementationFor("1.21.4"));
        assertEquals("v26_1", MinecraftVersion.implementationFor("26.1.2"));
        assertNull(MinecraftVersion.implementationFor("26.1"));
    }

    @Test
    void unsupportedVersionsAreRefusedWithTheSupportedList() {
        String list = "Supported versions: 1.21.1, 1.21.3, 1.21.4, 1.21.5, 1.21.8, 1.21.10, 1.21.11, 26.1.2, 26.2, 26.3";
        assertEquals("OreGanics does not support Minecraft 1.20.1. " + list, failure("1.20.1"));
        // No loader answer and no version.json: detect() gives "unknown".
        assertEquals("OreGanics does not support Minecraft unknown. " + list, failure(null));
    }

    @Test
    void blankLoaderAnswerFallsThroughToVersionJson() throws Exception {
        Path json = Path.of(LoaderTest.class.getResource("/").toURI()).resolve("version.json");
        Files.writeString(json, "{\"id\": \"1.20.1\", \"name\": \"1.21.4\"}");
        try {
            assertTrue(failure(" ").contains("does not support Minecraft 1.20.1."));
        } finally {
            Files.delete(json);
        }
    }

    @Test
    void missingImplementationIsReported() throws Exception {
        // The mod's classes load again through a loader that lacks v1_21_4's Entrypoint, as a jar
        // built without that package would.
        String classes = LoaderTest.class.getResource("/META-INF/neoforge.mods.toml").getPath().replace("META-INF/neoforge.mods.toml", "");
        ClassLoader parent = LoaderTest.class.getClassLoader();
        ClassLoader withoutV1214 = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    URL url = parent.getResource(name.replace('.', '/') + ".class");
                    if (loaded != null || url == null || !url.getPath().startsWith(classes)) {
                        return loaded != null ? loaded : super.loadClass(name, resolve);
                    }
                    if (name.equals("io.github.garnonor.oreganics.v1_21_4.Entrypoint")) {
                        throw new ClassNotFoundException(name);
                    }
                    try (InputStream in = url.openStream()) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        Class<?> launcher = withoutV1214.loadClass(Launcher.class.getName());
        Class<?> dist = withoutV1214.loadClass(Dist.class.getName());
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class, () -> launcher
                .getMethod("boot", String.class, dist).invoke(null, "1.21.4", dist.getEnumConstants()[0]));
        assertEquals("OreGanics: the v1_21_4 implementation is missing from this jar", thrown.getCause().getMessage());
    }
}

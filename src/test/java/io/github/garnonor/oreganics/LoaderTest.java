/*
 * Tests how the mod picks its version-specific implementation at boot, driving Launcher.boot or an
 * IsolatedLoader with a version string. They check the startup line on stderr, the
 * version-to-package mapping, and the IllegalStateException message that lists supported versions.
 * One test writes version.json to the test classpath root and deletes it afterwards, and the
 * "unknown" case depends on that file being absent.
 */
package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Picking the implementation, through the launcher as the game loads the mod. */
class LoaderTest {
    /**
     * Boots a client with the given version and returns the message of the IllegalStateException
     * the launcher must throw. The test fails if boot throws nothing.
     */
    private static String failure(String version) {
        return assertThrows(IllegalStateException.class, () -> Launcher.boot(version, Dist.CLIENT, Path.of("target", "run"))).getMessage();
    }

    @Test
    void aSupportedVersionLoadsItsImplementation(@TempDir Path gameDir) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Redirects stderr into the buffer with autoflush, so the startup line is captured before
        // the assertion reads it.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new IsolatedLoader(null).boot("1.21.4", "DEDICATED_SERVER", gameDir);
        } finally {
            // Restoring stderr in finally keeps a failing boot from leaving it redirected for
            // later tests.
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("OreGanics: running the v1_21_4 implementation on Minecraft 1.21.4"));
    }

    @Test
    void supportedVersionsMapToTheirPackages() {
        assertEquals("v1_21_4", MinecraftVersion.implementationFor("1.21.4"));
        // 26.1.2 maps to the v26_1 package, while a bare 26.1 is unsupported and gives null.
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
        // The test classes root is where version detection looks for version.json.
        Path json = Path.of(LoaderTest.class.getResource("/").toURI()).resolve("version.json");
        // id and name differ on purpose; the expected message shows that id (1.20.1) is the value
        // read.
        Files.writeString(json, "{\"id\": \"1.20.1\", \"name\": \"1.21.4\"}");
        try {
            assertTrue(failure(" ").contains("does not support Minecraft 1.20.1."));
        } finally {
            Files.delete(json);
        }
    }

    @Test
    void missingImplementationIsReported(@TempDir Path gameDir) {
        // A jar built without v1_21_4's Entrypoint.
        IsolatedLoader withoutV1214 = new IsolatedLoader("io.github.garnonor.oreganics.v1_21_4.Entrypoint");
        // The reflective boot wraps the failure, so the real message is on the cause.
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
                () -> withoutV1214.boot("1.21.4", "CLIENT", gameDir));
        assertEquals("OreGanics: the v1_21_4 implementation is missing from this jar", thrown.getCause().getMessage());
    }
}

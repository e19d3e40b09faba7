package io.github.garnonor.oreganics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the mod and the stand-in again, apart from the test's own copies, as a second game in the
 * same JVM would; the libraries stay shared. A class may be left out, as a jar built without it.
 */
final class IsolatedLoader extends ClassLoader {
    private final String classes;
    private final String missing;

    IsolatedLoader(String missing) {
        super(IsolatedLoader.class.getClassLoader());
        this.classes = IsolatedLoader.class.getResource("/META-INF/neoforge.mods.toml").getPath()
                .replace("META-INF/neoforge.mods.toml", "");
        this.missing = missing;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            if (url == null || !url.getPath().startsWith(classes)) {
                return super.loadClass(name, resolve);
            }
            if (name.equals(missing)) {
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

    /** Boots the isolated game: {@code Launcher.boot(version, dist, gameDir)}. */
    Object boot(String version, String dist, java.nio.file.Path gameDir) throws ReflectiveOperationException {
        Class<?> distType = loadClass("net.neoforged.api.distmarker.Dist");
        Object side = distType.getMethod("valueOf", String.class).invoke(null, dist);
        return loadClass("net.neoforged.fml.loading.Launcher")
                .getMethod("boot", String.class, distType, java.nio.file.Path.class).invoke(null, version, side, gameDir);
    }
}

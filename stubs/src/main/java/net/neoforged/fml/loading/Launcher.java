// Stand-in for NeoForge's launcher: it loads the mod as the game does and boots a small game around it.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Does NeoForge's part at start-up: it reads the mod's {@code neoforge.mods.toml}, finds its
 * {@code @Mod} class among the compiled classes and constructs it with (mod bus, container, dist).
 * Run it as {@code Launcher <version> [server]}.
 */
public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MARKER = "L" + Mod.class.getName().replace('.', '/') + ";";

    private Launcher() {}

    /** Starts the game for a version, as the client or, with {@code server}, a dedicated server. */
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: Launcher <minecraft version> [server]");
            System.exit(2);
        }
        Dist dist = args.length > 1 && args[1].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        try {
            boot(args[0], dist);
        } catch (RuntimeException e) {
            LOGGER.error("Mod loading failed: {}", e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Loads the mod for a game version ({@code null} when the game reports none) and side. What the
     * mod's constructor throws is thrown here.
     */
    public static ModContainer boot(String minecraftVersion, Dist dist) {
        LOGGER.info("Loading Minecraft {} ({})", minecraftVersion, dist);
        IModInfo modInfo = readModsToml();
        ModContainer mod = new ModContainer(modInfo);
        List<ModContainer> mods = new ArrayList<>();
        if (minecraftVersion != null) {
            mods.add(new ModContainer(info("minecraft", minecraftVersion, "Minecraft")));
        }
        mods.add(mod);
        ModList.set(mods);

        IEventBus modBus = BusBuilder.builder().build();
        Class<?> modClass = findModClass(modInfo.getModId());
        LOGGER.info("Constructing {} ({})", modInfo.getDisplayName(), modClass.getName());
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class, Dist.class).newInstance(modBus, mod, dist);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        return mod;
    }

    private static IModInfo readModsToml() {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) {
                throw new IllegalStateException(MODS_TOML + " is missing");
            }
            CommentedConfig toml = new TomlParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<com.electronwill.nightconfig.core.Config> entries = toml.get("mods");
            com.electronwill.nightconfig.core.Config entry = entries.get(0);
            return info(entry.get("modId"), entry.get("version"), entry.get("displayName"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static IModInfo info(String modId, String version, String displayName) {
        ArtifactVersion artifactVersion = new DefaultArtifactVersion(version);
        return new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public ArtifactVersion getVersion() {
                return artifactVersion;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        };
    }

    /** Scans the mod's compiled classes, beside its mods.toml, for the class marked {@code @Mod(modId)}. */
    private static Class<?> findModClass(String modId) {
        Path root;
        try {
            root = Path.of(Launcher.class.getClassLoader().getResource(MODS_TOML).toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                if (name.startsWith("net/") || name.startsWith("com/mojang/")
                        || !new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MARKER)) {
                    continue;
                }
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        Launcher.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found in " + root);
    }
}

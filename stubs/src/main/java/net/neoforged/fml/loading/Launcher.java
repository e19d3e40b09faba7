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
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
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
    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: Launcher <minecraft version> [server]");
            System.exit(2);
        }
        Dist dist = args.length > 1 && args[1].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        Game game;
        try {
            game = boot(args[0], dist);
        } catch (RuntimeException e) {
            LOGGER.error("Mod loading failed: {}", e.getMessage());
            System.exit(1);
            return;
        }
        String modId = game.mod.getModId();
        for (Registry<?> registry : BuiltInRegistries.ALL) {
            List<String> ids = new ArrayList<>();
            for (Object entry : registry) {
                ResourceLocation id = ((Registry<Object>) registry).getKey(entry);
                if (id.getNamespace().equals(modId)) {
                    ids.add(id.getPath());
                }
            }
            LOGGER.info("Registered {} {}: {}", ids.size(), registry.key().location().getPath(), String.join(", ", ids));
        }
        for (BlockCapability<?, ?> capability : BlockCapability.all()) {
            LOGGER.info("Capability {} on: {}", capability, capability.blocks());
        }
        for (Pack pack : game.packs) {
            LOGGER.info("Built-in pack {} \"{}\" from {}{}, at the {}", pack.id(), pack.title().getString(),
                    pack.root(), pack.required() ? ", always on" : "", pack.position());
        }
        for (ModConfig config : game.mod.getConfigs()) {
            LOGGER.info("Config {} ({}) loaded from {}", config.getFileName(), config.getType(),
                    Path.of("run", "serverconfig", config.getFileName()));
        }
        if (dist.isClient()) {
            for (MenuType<?> type : BuiltInRegistries.MENU) {
                LOGGER.info("Screen for menu {}: {}", BuiltInRegistries.MENU.getKey(type),
                        MenuScreens.isRegistered(type) ? "registered" : "none");
            }
            for (Block block : BuiltInRegistries.BLOCK) {
                BakedModel model = game.models.get(BlockModelShaper.stateToModelLocation(block.defaultBlockState()));
                if (model != null) {
                    LOGGER.info("Model of {}: {}", BuiltInRegistries.BLOCK.getKey(block), model.getClass().getName());
                }
            }
        } else {
            LOGGER.info("Dedicated server: no client setup");
        }
    }

    /**
     * Loads the mod for a game version ({@code null} when the game reports none) and side, then boots
     * a game around it in the folder {@code run}. What the mod's constructor throws is thrown here.
     */
    public static Game boot(String minecraftVersion, Dist dist) {
        return boot(minecraftVersion, dist, Path.of("run"));
    }

    /**
     * The same, in a game folder. NeoForge's order: the mod is constructed, the registries are filled,
     * capabilities and built-in packs are gathered, the world starts and loads the server configs; on
     * the client, menu screens are registered and the block models baked.
     */
    public static Game boot(String minecraftVersion, Dist dist, Path gameDir) {
        LOGGER.info("Loading Minecraft {} ({})", minecraftVersion, dist);
        IModInfo modInfo = readModsToml();
        ModContainer mod = new ModContainer(modInfo);
        List<ModContainer> mods = new ArrayList<>();
        // With a null version no "minecraft" container is added, so ModList lacks it in this stub,
        // unlike NeoForge, where the game itself is always among the loaded mods.
        if (minecraftVersion != null) {
            mods.add(new ModContainer(info("minecraft", minecraftVersion, "Minecraft")));
        }
        mods.add(mod);
        ModList.set(mods);
        // The game's own blocks and items exist before any mod's.
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);

        IEventBus modBus = BusBuilder.builder().build();
        Class<?> modClass = findModClass(modInfo.getModId());
        LOGGER.info("Constructing {} ({})", modInfo.getDisplayName(), modClass.getName());
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer, Dist) in that
            // order is found here, unlike NeoForge, which also accepts mod constructors that take
            // some or none of these, in any order.
            modClass.getConstructor(IEventBus.class, ModContainer.class, Dist.class).newInstance(modBus, mod, dist);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }

        for (Registry<?> registry : BuiltInRegistries.ALL) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        AddPackFindersEvent packFinders = modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA));
        for (Pack pack : packFinders.getPacks()) {
            if (pack.required()) {
                TagLoader.addPack(pack.root());
            }
        }

        ServerLevel level = new ServerLevel(0L);
        for (ModConfig config : mod.getConfigs()) {
            config.load(gameDir.resolve("serverconfig"));
        }
        Player player = new Player(level, 0.5, 0, 0.5, dist.isClient());
        Map<ModelResourceLocation, BakedModel> models = Map.of();
        if (dist.isClient()) {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.level = level.clientView();
            minecraft.player = player;
            modBus.post(new RegisterMenuScreensEvent());
            ModelBakery.BakingResult baked = ModelBakery.bakeBlockStates(BuiltInRegistries.BLOCK);
            modBus.post(new ModelEvent.ModifyBakingResult(baked));
            models = baked.blockStateModels();
        }
        return new Game(dist, mod, modBus, packFinders.getPacks(), level, player, models);
    }

    private static IModInfo readModsToml() {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) {
                throw new IllegalStateException(MODS_TOML + " is missing");
            }
            CommentedConfig toml = new TomlParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<com.electronwill.nightconfig.core.Config> entries = toml.get("mods");
            // Only the first [[mods]] entry is read and constructed in this stub, unlike NeoForge,
            // which loads every mod that the file declares.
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
                // Classes under net/ or com/mojang/ are skipped, and the rest are picked by a raw
                // byte search for the annotation descriptor, so a @Mod class in a package under
                // net/ is never found in this stub, unlike NeoForge, which finds annotated classes
                // in any package.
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

package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Game;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that read the same on every version, driven from the mod's start as the game drives
 * them. Each version's test class boots its game once; tests use their own blocks of the world.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class JobTests {
    @TempDir
    protected static Path gameDir;
    protected Game game;

    /** The Minecraft version the test class runs. */
    protected abstract String version();

    @BeforeAll
    void boot() {
        game = Launcher.boot(version(), Dist.CLIENT, gameDir);
    }

    protected static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("oreganics", path);
    }

    protected static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }

    protected static Block block(String path) {
        return BuiltInRegistries.BLOCK.getValue(id(path));
    }

    private static <T> List<String> modIds(Registry<T> registry) {
        List<String> ids = new ArrayList<>();
        for (T entry : registry) {
            if (registry.getKey(entry).getNamespace().equals("oreganics")) {
                ids.add(registry.getKey(entry).getPath());
            }
        }
        return ids;
    }

    @Test
    void registersTheContent() {
        assertEquals(List.of("basic_flask", "thermal_flask", "crystal_flask"), modIds(BuiltInRegistries.BLOCK));
        List<String> items = modIds(BuiltInRegistries.ITEM);
        assertEquals(48, items.size());
        assertTrue(items.containsAll(List.of("crystal_flask", "growth_module", "resonance_module", "coal_spore",
                "ender_spore", "coal_clump", "ender_clump")));
        assertEquals(List.of("flask"), modIds(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("flask"), modIds(BuiltInRegistries.MENU));
        assertEquals(List.of("main"), modIds(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(List.of("flask"), modIds(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(List.of("flask"), modIds(BuiltInRegistries.RECIPE_SERIALIZER));
        // The item capability, whichever form the version uses, on the three flasks.
        assertTrue(BlockCapability.all().stream().anyMatch(capability -> capability.blocks().equals(
                java.util.Set.of(block("basic_flask"), block("thermal_flask"), block("crystal_flask")))));
        assertTrue(Files.exists(gameDir.resolve("serverconfig/oreganics-server.toml")));
        // The client parts: the flask screen and the config screen factory.
        assertTrue(MenuScreens.isRegistered(BuiltInRegistries.MENU.getValue(id("flask"))));
        assertTrue(game.mod.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}

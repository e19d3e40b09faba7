/*
 * Drives the mod's gameplay in a booted client game and checks it as a player meets it: placing
 * and breaking flasks, filling them by hand or by hopper, growth over ticks, status lines,
 * comparator output, menus, screens, tooltips, config and recipes. A subclass names the version;
 * the game boots once per test class, and each test takes fresh spots eight blocks apart along x
 * so flasks never touch. Helpers hold an item, right-click and tick, then read back block states,
 * slots and messages. The last tests reach the version's own classes by reflection.
 */
package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Game;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that read the same on every version, driven from the mod's start as the game drives
 * them. Each version's test class boots its game once; tests use their own blocks of the world.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class JobTests {
    /**
     * Static, so JUnit fills it before the per-class boot, which hands this folder to the game;
     * the server config file is written under serverconfig/ inside it.
     */
    @TempDir
    protected static Path gameDir;
    /**
     * One game shared by all tests of a class, so what a test leaves in the player or level must
     * be cleared, which resetPlayer does before each test.
     */
    protected Game game;

    /** The Minecraft version the test class runs. */
    protected abstract String version();

    @BeforeAll
    void boot() {
        game = Launcher.boot(version(), Dist.CLIENT, gameDir);
    }

    /** The growable cultures, in the mod's order. */
    protected static final List<String> CULTURES = List.of("coal", "copper", "flint", "wood", "string", "slime",
            "bone", "iron", "gold", "redstone", "lapis", "quartz", "gunpowder", "amethyst", "glowstone", "blaze",
            "diamond", "emerald", "netherite", "ender");
    /**
     * Static and never reset, so spots stay apart across every test and every subclass loaded by
     * the same class loader.
     */
    private static int nextSpot;

    /**
     * Clears what an earlier test may leave: inventory, action-bar messages, crouching, creative
     * building and dropped item entities, which dropped() would otherwise count again.
     */
    @BeforeEach
    void resetPlayer() {
        game.player.getInventory().clearContent();
        game.player.overlayMessages.clear();
        game.player.setShiftKeyDown(false);
        game.player.getAbilities().instabuild = false;
        game.level.items.clear();
    }

    /**
     * Every lookup of the mod's items and blocks goes through this namespace, so tests name them
     * by path only.
     */
    protected static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("oreganics", path);
    }

    protected static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }

    protected static Block block(String path) {
        return BuiltInRegistries.BLOCK.getValue(id(path));
    }

    /**
     * Collects, in registry iteration order, the paths of the entries in the mod's namespace;
     * registersTheContent compares whole lists, so both the members and their order count.
     */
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
        // 48 = 3 flasks + 5 modules + 20 spores + 20 clumps, the same items the creative tab test
        // lists one by one.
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
        // The server config file is written into the temporary game folder at boot;
        // editedConfigValuesChangeHowFlasksGrow later edits this same file.
        assertTrue(Files.exists(gameDir.resolve("serverconfig/oreganics-server.toml")));
        // The client parts: the flask screen and the config screen factory.
        assertTrue(MenuScreens.isRegistered(BuiltInRegistries.MENU.getValue(id("flask"))));
        // Like the menu screen above, the config screen factory is a client part, present here
        // because the class boots the client dist; DedicatedServerTest checks the server side.
        assertTrue(game.mod.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    /** A free spot on a stone floor, away from every other test's. */
    protected BlockPos spot() {
        // Each call moves eight blocks along x, giving x 0, 8, 16 and so on at y 1 over a stone
        // block at y 0, so a two-block flask and whatever a test sets beside it stay clear of the
        // next spot.
        BlockPos pos = new BlockPos(8 * nextSpot++, 1, 0);
        game.level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        return pos;
    }

    /** The player places a flask, standing on the block below {@code pos}. */
    protected BlockPos place(String flask, BlockPos pos) {
        // The flask is placed by using the held item on the block below pos, so pos must sit over
        // a floor; the returned pos is where the core lands.
        game.hold(new ItemStack(item(flask)));
        game.use(pos.below());
        return pos;
    }

    /** A flask with soil and a spore in, as a player fills it by hand. */
    protected BlockPos sown(String flask, String soil, String culture) {
        BlockPos pos = place(flask, spot());
        // Soil goes in before the spore, as a spore into an empty flask is refused with the
        // needs_soil message.
        use(pos, soilItem(soil), 1);
        use(pos, new ItemStack(item(culture + "_spore")), 1);
        return pos;
    }

    protected static ItemStack soilItem(String soil) {
        // The soil is named by item id; a name without a namespace, such as dirt, resolves in the
        // default minecraft namespace.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(soil)));
    }

    /** The player right-clicks {@code pos} {@code times} times with {@code stack} in hand. */
    protected InteractionResult use(BlockPos pos, ItemStack stack, int times) {
        // The same stack object is held for every click, so the flask's taking items shows up in
        // that stack's count, which tests read afterwards.
        game.hold(stack);
        // Stays null when times is 0; otherwise only the last click's result is returned.
        InteractionResult result = null;
        for (int i = 0; i < times; i++) {
            result = game.use(pos);
        }
        return result;
    }

    protected Container flask(BlockPos pos) {
        // The block entity is cast to Container: slot 0 is the soil, 1 the spores, 2 the output
        // and 3 onward the modules.
        return (Container) game.level.getBlockEntity(pos);
    }

    protected BlockState state(BlockPos pos) {
        return game.level.getBlockState(pos);
    }

    /** A block-state property's value, as the blockstate files name it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected String property(BlockPos pos, String name) {
        // Raw types because the property's value type is only known at run time; getName gives the
        // lowercase name the blockstate files use, such as lower for the half.
        Property property = state(pos).getBlock().getStateDefinition().getProperty(name);
        return property.getName(state(pos).getValue(property));
    }

    /** The last action-bar message the player was shown. */
    protected String lastMessage() {
        // Throws when no message has been shown, since resetPlayer empties the list before each
        // test.
        return game.player.overlayMessages.get(game.player.overlayMessages.size() - 1).getString();
    }

    public static String text(String key, Object... args) {
        // Resolves a translation key with its arguments to the shown English text, so assertions
        // compare what the player reads rather than keys.
        return Component.translatable(key, args).getString();
    }

    /** The status line a player reads by crouching and using the flask with an empty hand. */
    protected String status(BlockPos pos) {
        // Crouching with an empty hand asks for the status line; the crouch is lifted again so
        // later clicks open the menu or harvest instead.
        game.player.setShiftKeyDown(true);
        use(pos, ItemStack.EMPTY, 1);
        game.player.setShiftKeyDown(false);
        return lastMessage();
    }

    protected int comparator(BlockPos pos) {
        // The comparator reading on the north side; the same method serves the upper half of a
        // crystal flask.
        return state(pos).getAnalogOutputSignal(game.level, pos, Direction.NORTH);
    }

    /** Ticks until the flask's output fills; the number of ticks it took. */
    protected int ticksToRipen(BlockPos pos) {
        // Waits at most 100000 ticks, then fails with the status line so a stalled flask shows why
        // it stalled.
        for (int ticks = 1; ticks <= 100_000; ticks++) {
            game.tick(1);
            // The count includes the tick on which slot 2 filled, so a freshly sown 3000-tick
            // culture returns exactly 3000.
            if (!flask(pos).getItem(2).isEmpty()) {
                return ticks;
            }
        }
        throw new AssertionError("never ripened: " + status(pos));
    }

    private static List<String> itemIds(List<ItemStack> stacks) {
        // Only the path is kept, so items are compared by the names the tests write, without
        // namespace.
        return stacks.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
    }

    private List<String> dropped() {
        List<String> ids = new ArrayList<>();
        for (ItemEntity entity : game.level.items) {
            // Adds an item's id once for each item in a dropped stack, so a stack of two counts as
            // two entries.
            for (int i = 0; i < entity.getItem().getCount(); i++) {
                ids.add(BuiltInRegistries.ITEM.getKey(entity.getItem().getItem()).getPath());
            }
        }
        return ids;
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        // Expected order: three flasks, five modules, then every culture's spore in CULTURES
        // order, then every culture's clump in that same order.
        List<String> expected = new ArrayList<>(List.of("basic_flask", "thermal_flask", "crystal_flask",
                "growth_module", "yield_module", "replication_module", "lava_module", "resonance_module"));
        CULTURES.forEach(culture -> expected.add(culture + "_spore"));
        CULTURES.forEach(culture -> expected.add(culture + "_clump"));
        assertEquals(expected, itemIds(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("main")).getDisplayItems()));
    }

    @Test
    void flasksTakeTheirRoomAndTheCrystalNeedsTwoBlocks() {
        BlockPos basic = place("basic_flask", spot());
        assertEquals(block("basic_flask"), state(basic).getBlock());
        // A basic flask fills one block only, with air left above it.
        assertTrue(state(basic.above()).isAir());
        BlockPos crystal = place("crystal_flask", spot());
        assertEquals("lower", property(crystal, "half"));
        assertEquals("upper", property(crystal.above(), "half"));
        // Each placement used up its single held flask, so the inventory is empty afterwards.
        assertTrue(game.player.getInventory().isEmpty());

        BlockPos blocked = spot();
        game.level.setBlockAndUpdate(blocked.above(), Blocks.STONE.defaultBlockState());
        // With stone in the way of the upper half, getStateForPlacement gives null, so nothing is
        // placed and the held flask stays in hand.
        place("crystal_flask", blocked);
        assertTrue(state(blocked).isAir());
        assertEquals(1, game.player.getInventory().getSelected().getCount());

        // On the topmost layer there is no room for the upper half.
        BlockPos top = new BlockPos(spot().getX(), game.level.getMaxY(), 0);
        // A floor is laid under the top layer, since spot() only put stone at y 1 minus one; at
        // getMaxY the placement check fails because there is no room above.
        game.level.setBlockAndUpdate(top.below(), Blocks.STONE.defaultBlockState());
        place("crystal_flask", top);
        assertTrue(state(top).isAir());
        assertEquals(1, game.player.getInventory().getSelected().getCount());
    }

    @Test
    void breakingEitherCrystalHalfDropsTheFlaskAndItsContentsOnce() {
        // Runs twice, breaking the core on the first pass and the upper half on the second; each
        // must leave air in both blocks and drop one flask with its contents.
        for (int top = 0; top < 2; top++) {
            game.level.items.clear();
            BlockPos pos = sown("crystal_flask", "dirt", "coal");
            use(pos, new ItemStack(item("yield_module")), 1);
            // Breaking one half destroys the other, and only the core drops the flask item, so
            // even the upper half yields a single flask.
            game.breakBlock(top == 1 ? pos.above() : pos);
            assertTrue(state(pos).isAir() && state(pos.above()).isAir());
            // Sorted because the order of the drops is not fixed.
            assertEquals(List.of("coal_spore", "crystal_flask", "dirt", "yield_module"), dropped().stream().sorted().toList());
        }
        // In creative mode the upper half, like the core, lets the contents fall but not the flask.
        game.level.items.clear();
        BlockPos pos = sown("crystal_flask", "dirt", "coal");
        // Creative building on: breaking the upper half removes the core without its flask item,
        // as breaking the core in creative does.
        game.player.getAbilities().instabuild = true;
        game.breakBlock(pos.above());
        assertTrue(state(pos).isAir() && state(pos.above()).isAir());
        // The soil and spore still fall, but no flask item does.
        assertEquals(List.of("coal_spore", "dirt"), dropped().stream().sorted().toList());
    }

    @Test
    void fillingByHandFollowsTheRulesAndSaysWhy() {
        BlockPos pos = place("basic_flask", spot());
        // Four spores into a flask without soil are refused and the player is told soil comes
        // first.
        use(pos, new ItemStack(item("coal_spore"), 4), 1);
        assertEquals(text("message.oreganics.needs_soil"), lastMessage());
        ItemStack dirt = new ItemStack(Items.DIRT, 2);
        // Two clicks with two dirt: the first fills the soil slot, the second is refused with
        // soil_present, so one dirt stays in hand.
        use(pos, dirt, 2);
        assertEquals(text("message.oreganics.soil_present"), lastMessage());
        assertEquals(1, dirt.getCount());
        // A diamond spore cannot grow in a basic flask; the message names the Crystal Flask it
        // needs.
        use(pos, new ItemStack(item("diamond_spore")), 1);
        assertEquals(text("message.oreganics.needs_flask", block("crystal_flask").getName()), lastMessage());
        ItemStack spores = new ItemStack(item("coal_spore"), 20);
        // Seventeen clicks with 20 spores: the spore slot stops at 16, so 4 stay in hand and the
        // last click reports the cap of 16.
        use(pos, spores, 17);
        assertEquals(16, flask(pos).getItem(1).getCount());
        assertEquals(4, spores.getCount());
        assertEquals(text("message.oreganics.spores_full", 16), lastMessage());
        // While coal spores are in, another culture's spore is refused with a message naming coal.
        use(pos, new ItemStack(item("flint_spore")), 1);
        assertEquals(text("message.oreganics.other_spore", Component.translatable("culture.oreganics.coal")), lastMessage());
        // The lava module fits only the Thermal Flask, which the message names.
        use(pos, new ItemStack(item("lava_module")), 1);
        assertEquals(text("message.oreganics.module_wrong_flask", block("thermal_flask").getName()), lastMessage());
        game.player.getAbilities().instabuild = true;
        ItemStack modules = new ItemStack(item("growth_module"), 2);
        // In creative the held modules are not used up, so two stay in hand, while slot 3, the
        // growth module's slot, receives one.
        use(pos, modules, 2);
        assertEquals(text("message.oreganics.module_installed"), lastMessage());
        assertEquals(2, modules.getCount());
        assertEquals(item("growth_module"), flask(pos).getItem(3).getItem());
    }

    @Test
    void aCultureRipensAtTheSpeedItsSoilAndModulesGive() {
        BlockPos plain = sown("basic_flask", "dirt", "coal");
        // Coal on dirt in a basic flask runs at speed 1: coal's 150 seconds from the config times
        // 20 ticks is 3000 ticks.
        assertEquals(3000, ticksToRipen(plain));
        assertEquals(new ItemStack(item("coal_clump")).getItem(), flask(plain).getItem(2).getItem());
        assertEquals(1, flask(plain).getItem(2).getCount());
        // The single spore sown is spent on the harvest, leaving the spore slot empty.
        assertTrue(flask(plain).getItem(1).isEmpty());
        // Ripening plays the amethyst resonate sound, read as the last sound the level recorded.
        assertEquals(SoundEvents.AMETHYST_BLOCK_RESONATE, game.level.sounds.get(game.level.sounds.size() - 1));
        // Nothing more grows while the harvest waits.
        HopperBlockEntity.insert(game.level, plain, Direction.UP, new ItemStack(item("coal_spore")));
        // A spore fed in by hopper waits: growth stays stopped while slot 2 holds the harvest, so
        // neither count changes over a further 3000 ticks.
        game.tick(3000);
        assertEquals(1, flask(plain).getItem(2).getCount());
        assertEquals(1, flask(plain).getItem(1).getCount());
        // Coal prefers mud (x1.25), and a Growth Module adds x1.5.
        assertEquals(2400, ticksToRipen(sown("basic_flask", "mud", "coal")));
        // Mud gives coal x1.25, so 3000 / 1.25 = 2400 ticks; adding a Growth Module gives 3000 /
        // (1.25 × 1.5) = 1600 ticks.
        BlockPos boosted = sown("basic_flask", "mud", "coal");
        use(boosted, new ItemStack(item("growth_module")), 1);
        assertEquals(1600, ticksToRipen(boosted));
        // A Thermal Flask warms tier-1 cultures, x1.25.
        BlockPos thermal = spot();
        // Magma below gives the Thermal Flask its heat, and warmth speeds tier-1 coal x1.25, so
        // 3000 / 1.25 = 2400 ticks.
        game.level.setBlockAndUpdate(thermal.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        place("thermal_flask", thermal);
        use(thermal, soilItem("dirt"), 1);
        use(thermal, new ItemStack(item("coal_spore")), 1);
        assertEquals(2400, ticksToRipen(thermal));
    }

    @Test
    void aCrystalFlaskYieldsTwoOfALowTierCulture() {
        BlockPos pos = spot();
        // Crying obsidian below lets the Crystal Flask resonate, without which it would not grow.
        game.level.setBlockAndUpdate(pos.below(), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        place("crystal_flask", pos);
        use(pos, soilItem("dirt"), 1);
        use(pos, new ItemStack(item("coal_spore")), 1);
        ticksToRipen(pos);
        // A low-tier culture yields two clumps in the Crystal Flask instead of one.
        assertEquals(2, flask(pos).getItem(2).getCount());
    }

    @Test
    void yieldAndReplicationModulesRollTheLevelsRandom() {
        BlockPos pos = sown("basic_flask", "dirt", "flint");
        // Fifteen more flint spores make 16 in the slot, enough for twelve harvests even if every
        // one spends a spore.
        use(pos, new ItemStack(item("flint_spore"), 15), 15);
        use(pos, new ItemStack(item("yield_module")), 1);
        use(pos, new ItemStack(item("replication_module")), 1);
        // Without the Yield Module twelve harvests would give exactly 12 clumps and with it always
        // firing 24; without the Replication Module 16 − 12 = 4 spores would be left. The strict
        // bounds require each roll to land both ways at least once.
        int clumps = 0;
        for (int cycle = 0; cycle < 12; cycle++) {
            ticksToRipen(pos);
            clumps += flask(pos).getItem(2).getCount();
            // The empty-hand click takes the clumps out, as the next ticksToRipen needs slot 2
            // empty again.
            use(pos, ItemStack.EMPTY, 1);
        }
        assertTrue(clumps > 12 && clumps < 24, "clumps " + clumps);
        int sporesLeft = flask(pos).getItem(1).getCount();
        assertTrue(sporesLeft > 4 && sporesLeft < 16, "spores left " + sporesLeft);
    }

    @Test
    void heatAndResonanceSourcesLetTheirFlasksGrow() {
        BlockPos thermal = spot();
        // A campfire with LIT false, which counts as heat only while lit.
        BlockState unlit = Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false);
        game.level.setBlockAndUpdate(thermal.below(), unlit);
        place("thermal_flask", thermal);
        use(thermal, soilItem("dirt"), 1);
        use(thermal, new ItemStack(item("coal_spore")), 1);
        game.tick(40);
        assertTrue(status(thermal).contains(text("status.oreganics.no_heat")));
        // A neighbour change is checked at once; a quiet change at the next check, 20 ticks on.
        game.level.setBlockAndUpdate(thermal.below(), Blocks.CAMPFIRE.defaultBlockState());
        // setBlockAndUpdate notifies neighbours, so the flask sees the lit campfire after one
        // tick.
        game.tick(1);
        assertTrue(status(thermal).contains(text("status.oreganics.growing")));
        // UPDATE_CLIENTS alone sends no neighbour update, so the flask keeps growing until its
        // periodic check, 20 ticks on.
        game.level.setBlock(thermal.below(), unlit, Block.UPDATE_CLIENTS);
        game.tick(1);
        assertTrue(status(thermal).contains(text("status.oreganics.growing")));
        // The periodic check now sees the unlit campfire and reports no heat.
        game.tick(20);
        assertTrue(status(thermal).contains(text("status.oreganics.no_heat")));
        // A Lava Module lets the Thermal Flask grow with no heat source below.
        use(thermal, new ItemStack(item("lava_module")), 1);
        game.tick(1);
        assertTrue(status(thermal).contains(text("status.oreganics.growing")));

        BlockPos crystal = sown("crystal_flask", "dirt", "coal");
        // On plain stone the Crystal Flask has no resonance and waits, until the Resonance Module
        // supplies it.
        game.tick(40);
        assertTrue(status(crystal).contains(text("status.oreganics.no_resonance")));
        use(crystal, new ItemStack(item("resonance_module")), 1);
        game.tick(40);
        assertTrue(status(crystal).contains(text("status.oreganics.growing")));
    }

    @Test
    void redstonePausesGrowthAndKeepsProgress() {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        // Half of coal's 3000 ticks.
        game.tick(1500);
        // Full power into the block east of the flask pauses it; the status keeps the 50% reached.
        game.level.setRedstonePower(pos.relative(Direction.EAST), 15);
        game.tick(100);
        assertTrue(status(pos).contains(text("status.oreganics.paused") + " · 50%"), status(pos));
        game.level.setRedstonePower(pos.relative(Direction.EAST), 0);
        // Once the power is gone only the other 1500 ticks remain, which shows progress was kept
        // while paused.
        assertEquals(1500, ticksToRipen(pos));

        BlockPos crystal = sown("crystal_flask", "dirt", "coal");
        use(crystal, new ItemStack(item("resonance_module")), 1);
        game.tick(20);
        // Power beside the upper half pauses the crystal too.
        game.level.setRedstonePower(crystal.above().relative(Direction.EAST), 15);
        game.tick(20);
        assertTrue(status(crystal).contains(text("status.oreganics.paused")));
    }

    @Test
    void boneMealSpeedsBasicAndThermalFlasksButNotTheCrystal() {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        game.tick(1);
        ItemStack boneMeal = new ItemStack(Items.BONE_MEAL, 64);
        // Each use of bone meal adds the 0.05 boneMealStep of the growth: 19 uses plus one tick
        // stay short, the 20th reaches 20 × 0.05 = 1 and ripens, using 20 of 64 and leaving 44.
        use(pos, boneMeal, 19);
        assertTrue(flask(pos).getItem(2).isEmpty());
        use(pos, boneMeal, 1);
        assertEquals(item("coal_clump"), flask(pos).getItem(2).getItem());
        assertEquals(44, boneMeal.getCount());

        BlockPos crystal = sown("crystal_flask", "dirt", "coal");
        use(crystal, new ItemStack(item("resonance_module")), 1);
        game.tick(20);
        use(crystal, boneMeal, 1);
        // The Crystal Flask takes no bone meal, so the count stays at 44.
        assertEquals(44, boneMeal.getCount());
    }

    @Test
    void harvestingMovesTheClumpsToThePlayerOrDropsThem() {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        // A second spore lets growth go on after the first harvest.
        use(pos, new ItemStack(item("coal_spore")), 1);
        ticksToRipen(pos);
        // Clicking with stone in hand still harvests; the held stone fills slot 0, so the clump
        // lands in slot 1.
        use(pos, new ItemStack(Items.STONE), 1);
        assertEquals(item("coal_clump"), game.player.getInventory().getItem(1).getItem());
        assertTrue(flask(pos).getItem(2).isEmpty());

        ticksToRipen(pos);
        // With all 36 inventory slots full of stone the clump has nowhere to go and is dropped in
        // the world.
        for (int slot = 0; slot < Inventory.SIZE; slot++) {
            game.player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        }
        game.use(pos);
        assertEquals(List.of("coal_clump"), dropped());
    }

    @Test
    void theStatusLineNamesCultureStatusAndTimeLeft() {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        // 750 of 3000 ticks is 25%; the 2250 ticks left are 112.5 seconds, shown as 1 min 53 s, so
        // the time left rounds up.
        game.tick(750);
        assertEquals(text("culture.oreganics.coal") + " · " + text("status.oreganics.growing") + " · 25% · "
                + text("gui.oreganics.time_left", Component.translatable("time.oreganics.minutes_seconds", 1L, 53L)),
                status(pos));
    }

    @Test
    void theComparatorReadsTheStageFromEveryBlock() {
        BlockPos pos = place("crystal_flask", spot());
        // The crying obsidian is set after the flask is placed, so the flask must notice the
        // change below it.
        game.level.setBlockAndUpdate(pos.below(), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        use(pos, soilItem("dirt"), 1);
        // Soil alone reads 0.
        assertEquals(0, comparator(pos));
        use(pos, new ItemStack(item("coal_spore")), 1);
        // A sown flask at stage 0 reads 1.
        assertEquals(1, comparator(pos));
        game.tick(1800);
        // 1800 of 3000 ticks is stage 3, read as 1 + 3 × 3 = 10.
        assertEquals(1 + 3 * 3, comparator(pos));
        // The upper half reports the same signal as the core.
        assertEquals(comparator(pos), comparator(pos.above()));
        ticksToRipen(pos);
        // A ripe flask reads the full 15.
        assertEquals(15, comparator(pos.above()));
    }

    /** The kinds of particle the client shows around a block over many frames. */
    private List<ParticleOptions> clientEffects(BlockPos pos) {
        // 100 animateTick frames so the random particle choices show up; distinct() leaves each
        // kind once.
        game.level.particles.clear();
        for (int frame = 0; frame < 100; frame++) {
            Minecraft.getInstance().level.animateTick(pos);
        }
        return game.level.particles.stream().distinct().toList();
    }

    @Test
    void theBlockStateShowsCultureStageSoilAndActivity() {
        BlockPos pos = sown("basic_flask", "gravel", "copper");
        assertEquals("copper", property(pos, "culture"));
        assertEquals("gravel", property(pos, "soil"));
        // Sown but not yet ticked, the flask is not active and gives no light.
        assertEquals(0, state(pos).getLightEmission());
        game.tick(1);
        assertEquals("true", property(pos, "active"));
        // After one tick the flask is active and gives light level 3.
        assertEquals(3, state(pos).getLightEmission());
        game.tick(1800);
        assertEquals("2", property(pos, "stage"));
        // While growing, only bubble-pop particles show.
        assertEquals(List.of(ParticleTypes.BUBBLE_POP), clientEffects(pos));
        ticksToRipen(pos);
        // Ripe is stage 5; growth stops, so active turns false and the particles change to happy
        // villager.
        assertEquals("5", property(pos, "stage"));
        assertEquals("false", property(pos, "active"));
        assertEquals(List.of(ParticleTypes.HAPPY_VILLAGER), clientEffects(pos));
    }

    @Test
    void aSavedFlaskLoadsBackUnchanged() {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        use(pos, new ItemStack(item("yield_module")), 1);
        game.tick(777);
        BlockEntity saved = game.level.getBlockEntity(pos);
        // Saved with an empty lookup provider, then loaded into a new block entity of the same
        // type and state.
        CompoundTag tag = saved.saveWithoutMetadata(HolderLookup.Provider.EMPTY);
        BlockEntity loaded = saved.getType().create(pos, state(pos));
        loaded.loadWithComponents(tag, HolderLookup.Provider.EMPTY);
        // Saving the loaded copy gives the same tag, and each of the four slots 0 to 3 matches the
        // original.
        assertEquals(tag, loaded.saveWithoutMetadata(HolderLookup.Provider.EMPTY));
        for (int slot = 0; slot < 4; slot++) {
            assertTrue(ItemStack.matches(flask(pos).getItem(slot), ((Container) loaded).getItem(slot)));
        }
        // A non-empty tag shows the round trip compared real data.
        assertNotEquals(tag, new CompoundTag());
    }

    @Test
    void hoppersFeedSoilAndSporesAndTakeOnlyTheHarvest() {
        BlockPos pos = place("crystal_flask", spot());
        game.level.setBlockAndUpdate(pos.below(), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        BlockPos top = pos.above();
        // From above into the upper half: one of two dirt goes in and one comes back.
        assertEquals(1, HopperBlockEntity.insert(game.level, top, Direction.UP, new ItemStack(Items.DIRT, 2)).getCount());
        // Spores take 16 of 20 and 4 come back.
        assertEquals(4, HopperBlockEntity.insert(game.level, top, Direction.UP, new ItemStack(item("coal_spore"), 20)).getCount());
        // Modules cannot go in by hopper from the side: the one growth module comes back and slot
        // 3 stays empty.
        assertEquals(1, HopperBlockEntity.insert(game.level, pos, Direction.NORTH, new ItemStack(item("growth_module"))).getCount());
        assertTrue(flask(pos).getItem(3).isEmpty());
        // Nothing can be pulled out from below before ripening.
        assertTrue(HopperBlockEntity.extract(game.level, pos, Direction.DOWN, 64).isEmpty());
        ticksToRipen(pos);
        ItemStack taken = HopperBlockEntity.extract(game.level, top, Direction.DOWN, 64);
        assertEquals(item("coal_clump"), taken.getItem());
        // After one ripening 15 of the 16 spores remain.
        assertEquals(15, flask(pos).getItem(1).getCount());
        // The container's own faces hold the same rules.
        WorldlyContainer faces = (WorldlyContainer) flask(pos);
        // The top face offers slots 0, 1 and 2; slot 2 takes nothing from above, and spores cannot
        // be taken out from below.
        assertEquals(List.of(0, 1, 2), Stream.of(faces.getSlotsForFace(Direction.UP)).flatMapToInt(java.util.Arrays::stream).boxed().toList());
        assertFalse(faces.canPlaceItemThroughFace(2, new ItemStack(item("coal_clump")), Direction.UP));
        assertFalse(faces.canTakeItemThroughFace(1, flask(pos).getItem(1), Direction.DOWN));
    }

    /** A public method of a version's own object, such as the client menu's {@code tier()}. */
    protected static Object call(Object target, String method, Object... args) throws ReflectiveOperationException {
        // Uses the first public method, inherited ones included, whose name and argument count
        // match; parameter types are not compared.
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                return candidate.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A class of the version's own package, such as {@code content.Growth}. */
    protected Class<?> own(String name) throws ClassNotFoundException {
        // The class lives under the version's implementation package, so content.Growth resolves
        // there, loaded with Class.forName through this class's loader.
        return Class.forName("io.github.garnonor.oreganics." + MinecraftVersion.implementationFor(version()) + "." + name);
    }

    /** A constant of one of the version's own enums. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Object constant(String type, String name) throws ClassNotFoundException {
        // Raw Class so Enum.valueOf accepts a type known only at run time; a wrong name throws
        // IllegalArgumentException.
        return Enum.valueOf((Class) own(type), name);
    }

    /** A static method of one of the version's own classes, by name and argument count. */
    protected Object invoke(String type, String method, Object... args) throws ReflectiveOperationException {
        // Declared methods include private ones, hence setAccessible; only static ones match, and
        // boxed arguments are unboxed for primitive parameters.
        for (Method candidate : own(type).getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && Modifier.isStatic(candidate.getModifiers())) {
                candidate.setAccessible(true);
                return candidate.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(type + "." + method);
    }

    /** The player opens a flask's menu with an empty hand; the client's copy of the menu. */
    protected AbstractContainerMenu openMenu(BlockPos pos) {
        use(pos, ItemStack.EMPTY, 1);
        // The menu opens on the server; the test reads the client's copy, which shows what the
        // sync carried.
        return game.player.clientMenu;
    }

    /** A frame of the open screen, with the mouse at a point of the window. */
    protected GuiGraphics frame(int mouseX, int mouseY) {
        return Minecraft.getInstance().renderScreen(mouseX, mouseY);
    }

    /** The window's top-left corner on screen, from where the background is drawn. */
    protected int[] window() {
        // The first blit of a frame is the background, whose x and y are the window's top-left
        // corner.
        GuiGraphics.Blit background = frame(0, 0).blits().get(0);
        return new int[] {background.x(), background.y()};
    }

    protected static boolean blitted(GuiGraphics graphics, int u, int v, int width, int height) {
        // True if any blit used that texture region, whatever its screen position.
        return graphics.blits().stream().anyMatch(b -> b.u() == u && b.v() == v && b.width() == width && b.height() == height);
    }

    /** A flask recipe in the version's JSON form, with a growth time. */
    protected String recipeJson(int time) {
        // The time is written in as given, so recipeJson(0) gives a recipe the codec must refuse.
        return "{\"type\": \"oreganics:flask\", \"spore\": \"oreganics:coal_spore\", \"soil\": \"#oreganics:soils/dirt\","
                + " \"flask\": \"oreganics:basic_flask\", \"result\": {\"id\": \"oreganics:coal_clump\", \"count\": 2},"
                + " \"time\": " + time + "}";
    }

    @Test
    void theMenuKeepsItsSlotRulesAndSyncsToTheClient() throws Exception {
        BlockPos pos = sown("basic_flask", "dirt", "coal");
        AbstractContainerMenu menu = openMenu(pos);
        assertEquals(pos, call(menu, "pos"));
        assertEquals("BASIC", call(menu, "tier").toString());
        // Six flask slots, then the player's 36 inventory slots.
        assertEquals(6 + Inventory.SIZE, menu.slots.size());
        // Sand is accepted as soil, stone is not.
        assertTrue(menu.getSlot(0).mayPlace(new ItemStack(Items.SAND)));
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.STONE)));
        // Iron spores are refused in a basic flask, which cannot grow iron.
        assertFalse(menu.getSlot(1).mayPlace(new ItemStack(item("iron_spore"))));
        assertFalse(menu.getSlot(2).mayPlace(new ItemStack(item("coal_clump"))));
        assertTrue(menu.getSlot(3).mayPlace(new ItemStack(item("growth_module"))));
        // Slot 3 is the growth module's own slot, so a yield module is refused there.
        assertFalse(menu.getSlot(3).mayPlace(new ItemStack(item("yield_module"))));
        assertEquals(Items.DIRT, menu.getSlot(0).getItem().getItem());
        game.tick(1500);
        // 1500 of 3000 ticks is 500 permille; the 1500 ticks left are 75 seconds.
        assertEquals(500, call(menu, "progressPermille"));
        assertEquals("GROWING", call(menu, "status").toString());
        assertEquals(1.0, call(menu, "speed"));
        assertEquals(true, call(menu, "conditionMet"));
        assertEquals(75, call(menu, "secondsLeft"));
    }

    @Test
    void shiftClicksRouteFlaskItemsInAndTheRestBetweenInventoryAndHotbar() {
        BlockPos pos = place("basic_flask", spot());
        openMenu(pos);
        AbstractContainerMenu menu = game.player.containerMenu;
        Inventory inventory = game.player.getInventory();
        // Inventory slots 9 to 12 appear as menu slots 6 to 9, after the six flask slots.
        inventory.setItem(9, new ItemStack(Items.DIRT, 3));
        inventory.setItem(10, new ItemStack(item("coal_spore"), 20));
        inventory.setItem(11, new ItemStack(item("growth_module")));
        inventory.setItem(12, new ItemStack(Items.STONE, 5));
        for (int slot = 6; slot <= 9; slot++) {
            menu.clicked(slot, 0, ClickType.QUICK_MOVE, game.player);
        }
        // Soil takes 1 of 3 dirt, spores 16 of 20, and the module goes to slot 3, while stone fits
        // no flask slot and moves to hotbar slot 0.
        assertEquals(1, flask(pos).getItem(0).getCount());
        assertEquals(16, flask(pos).getItem(1).getCount());
        assertEquals(item("growth_module"), flask(pos).getItem(3).getItem());
        assertEquals(Items.STONE, inventory.getItem(0).getItem());
        // Back from the hotbar into the first free inventory slot, where the module was.
        menu.clicked(6 + 27, 0, ClickType.QUICK_MOVE, game.player);
        // Menu slot 33 is hotbar slot 0; shift-clicking it sends the stone to inventory slot 11,
        // free since the module left it.
        assertEquals(Items.STONE, inventory.getItem(11).getItem());
        // Shift-clicking the soil slot empties it; the client menu still shows 16 spores, so
        // syncing kept up.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, game.player);
        assertTrue(flask(pos).getItem(0).isEmpty());
        assertEquals(16, game.player.clientMenu.getSlot(1).getItem().getCount());
    }

    @Test
    void theScreenDrawsItsWindowProgressAndStatus() {
        BlockPos pos = sown("basic_flask", "mud", "coal");
        openMenu(pos);
        // Mud gives coal x1.25, so 2400 ticks in all, and 1200 of them is half.
        game.tick(1200);
        int[] window = window();
        GuiGraphics graphics = frame(0, 0);
        GuiGraphics.Blit background = graphics.blits().get(0);
        assertEquals("oreganics:textures/gui/flask.png", background.texture());
        // The background is the texture's 176 × 176 region from its corner.
        assertEquals(List.of(0, 0, 176, 176), List.of(background.u(), background.v(), background.width(), background.height()));
        // Three module frames with their ghost icons, the lit basic icon and a half-full arrow.
        assertEquals(3, graphics.blits().stream().filter(b -> b.u() == 176 && b.v() == 17).count());
        assertTrue(blitted(graphics, 224, 35, 16, 16) && blitted(graphics, 208, 51, 16, 16));
        assertFalse(blitted(graphics, 192, 35, 16, 16));
        assertTrue(blitted(graphics, 200, 0, 14, 14));
        assertTrue(blitted(graphics, 176, 0, 12, 17));
        GuiGraphics.Text line = graphics.texts().stream()
                .filter(t -> t.text().startsWith(text("status.oreganics.growing"))).findFirst().orElseThrow();
        // The speed part reads ×1.25 from mud; 0xFF2E7D1E is the color of the growing line.
        assertEquals(text("status.oreganics.growing") + " · 50% · ×1.25", line.text());
        assertEquals(0xFF2E7D1E, line.color());
        // Hover lines over the arrow and over an empty module slot.
        List<String> arrow = frame(window[0] + 80, window[1] + 35).tooltips().get(0).lines();
        // The 1200 ticks left are 60 seconds, shown in their shortest form as 1 minute.
        assertEquals(List.of(text("status.oreganics.growing"), text("gui.oreganics.progress", 50),
                text("gui.oreganics.time", Component.translatable("time.oreganics.minutes", 1L)),
                text("gui.oreganics.speed", "1.25")), arrow);
        assertEquals(List.of(text("item.oreganics.growth_module")),
                frame(window[0] + 153, window[1] + 18).tooltips().get(0).lines());
        // Over a filled slot, its item's tooltip, drawn once.
        List<GuiGraphics.Tooltip> overSoil = frame(window[0] + 57, window[1] + 54).tooltips();
        // Only one tooltip, so the slot's item tooltip is drawn once.
        assertEquals(1, overSoil.size());
        assertEquals(new ItemStack(Items.MUD).getHoverName().getString(), overSoil.get(0).lines().get(0));

        BlockPos cold = spot();
        place("thermal_flask", cold);
        openMenu(cold);
        game.tick(20);
        // A thermal flask on stone has no heat, so the icon comes from u 214 instead of the lit
        // one at u 200.
        assertTrue(blitted(frame(0, 0), 214, 14, 14, 14));
    }

    /** An item's tooltip as the player reads it; wrapped lines join again with a space. */
    protected static String tooltip(ItemStack stack) {
        // Joined with spaces, so a phrase wrapped over two lines can still be found with contains.
        return String.join(" ", Screen.getTooltipFromItem(Minecraft.getInstance(), stack).stream()
                .map(Component::getString).toList());
    }

    @Test
    void tooltipsExplainSporesModulesAndFlasksInEnglish() {
        String spore = tooltip(new ItemStack(item("coal_spore")));
        assertTrue(spore.startsWith(text("item.oreganics.coal_spore")));
        assertTrue(spore.contains(text("tooltip.oreganics.spore.time", Component.translatable("time.oreganics.minutes_seconds", 2L, 30L))));
        assertTrue(spore.contains(text("tooltip.oreganics.spore.soil", Component.translatable("soil.oreganics.mud"))));
        String growth = tooltip(new ItemStack(item("growth_module")));
        assertTrue(growth.contains(text("tooltip.oreganics.module.growth")));
        assertTrue(growth.contains(text("tooltip.oreganics.module.fits_all")));
        assertFalse(tooltip(new ItemStack(item("lava_module"))).contains(text("tooltip.oreganics.module.fits_all")));
        String thermal = tooltip(new ItemStack(item("thermal_flask")));
        assertTrue(thermal.contains(text("tooltip.oreganics.flask.thermal.need")));
        assertTrue(thermal.contains(text("tooltip.oreganics.flask.thermal.bonus")));
        for (Item item : BuiltInRegistries.ITEM) {
            // No item's tooltip may show a raw translation key, which would contain oreganics. in
            // the text.
            assertFalse(tooltip(new ItemStack(item)).contains("oreganics."), tooltip(new ItemStack(item)));
        }
    }

    @Test
    void editedConfigValuesChangeHowFlasksGrow() throws Exception {
        Path file = gameDir.resolve("serverconfig/oreganics-server.toml");
        String defaults = Files.readString(file);
        // The default file holds these values, and the replacements below rely on this exact text.
        assertTrue(defaults.contains("speedMultiplier = 1.0") && defaults.contains("coal = 150"));
        try {
            // Doubles the speed, cuts coal to 10 seconds, makes bone meal do nothing and lets both
            // special flasks grow without heat or resonance.
            Files.writeString(file, defaults.replace("speedMultiplier = 1.0", "speedMultiplier = 2.0")
                    .replace("coal = 150", "coal = 10").replace("boneMealStep = 0.05", "boneMealStep = 0.0")
                    .replace("thermalNeedsHeat = true", "thermalNeedsHeat = false")
                    .replace("crystalNeedsResonance = true", "crystalNeedsResonance = false"));
            // Reloads so the mod reads the edited file.
            reloadConfig();
            BlockPos pos = sown("basic_flask", "dirt", "coal");
            game.tick(1);
            ItemStack boneMeal = new ItemStack(Items.BONE_MEAL);
            use(pos, boneMeal, 1);
            // With a step of 0 the bone meal is not used, so the count stays 1.
            assertEquals(1, boneMeal.getCount());
            // 10 seconds is 200 ticks, at speed 2 it is 100; one tick has passed, so 99 remain.
            assertEquals(99, ticksToRipen(pos));
            // No heat or resonance needed: the thermal flask on stone warms coal, x1.25.
            assertEquals(80, ticksToRipen(sown("thermal_flask", "dirt", "coal")));
            // Thermal: 200 / (2 × 1.25) = 80 ticks; crystal with no resonance needed: 200 / 2 =
            // 100.
            assertEquals(100, ticksToRipen(sown("crystal_flask", "dirt", "coal")));
        } finally {
            // Restored even if an assertion fails, since the game and its config are shared by the
            // class's other tests.
            Files.writeString(file, defaults);
            reloadConfig();
        }
    }

    private void reloadConfig() {
        // Each of the mod's configs reads again from the serverconfig folder.
        game.mod.getConfigs().forEach(config -> config.load(gameDir.resolve("serverconfig")));
    }

    @Test
    void theConfigGettersFallBackToTheDefaultsBeforeTheConfigLoads() throws Exception {
        // A fresh copy of the config class, from a loader that has read no config file, so the
        // getters must answer with their defaults.
        Class<?> config = new IsolatedLoader(null).loadClass("io.github.garnonor.oreganics."
                + MinecraftVersion.implementationFor(version()) + ".OreGanicsConfig");
        assertEquals(1.0, config.getMethod("speedMultiplier").invoke(null));
        assertEquals(0.05, config.getMethod("boneMealStep").invoke(null));
        assertEquals(true, config.getMethod("thermalNeedsHeat").invoke(null));
        assertEquals(true, config.getMethod("crystalNeedsResonance").invoke(null));
    }

    @Test
    void theConfigScreenListsTheServerConfig() {
        Screen screen = game.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(game.mod, null);
        screen.init(Minecraft.getInstance(), 427, 240);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.render(graphics, 0, 0, 0);
        // Collects every string the screen drew, including a culture name, which shows the culture
        // times are listed.
        List<String> drawn = graphics.texts().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(drawn.containsAll(List.of(text("oreganics.configuration.speedMultiplier"),
                text("oreganics.configuration.crystalNeedsResonance"), text("culture.oreganics.ender"))), drawn.toString());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void flaskRecipesDecodeTravelAndMatchTheSpore() {
        RecipeSerializer serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(id("flask"));
        // Raw types because the recipe type is not known here; decoding straight from JSON gives
        // the recipe for time 300.
        Recipe recipe = (Recipe) serializer.codec().codec().decode(JsonParser.parseString(recipeJson(300)));
        // A growth time of 0 is refused.
        assertThrows(IllegalArgumentException.class,
                () -> serializer.codec().codec().decode(JsonParser.parseString(recipeJson(0))));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        serializer.streamCodec().encode(buffer, recipe);
        // After the network round trip the recipe must encode to the same JSON as before.
        assertEquals(serializer.codec().codec().encode(recipe),
                serializer.codec().codec().encode(serializer.streamCodec().decode(buffer)));
        // Matching checks the spore in the single input: coal matches, iron does not.
        assertTrue(recipe.matches(new SingleRecipeInput(new ItemStack(item("coal_spore"))), game.level));
        assertFalse(recipe.matches(new SingleRecipeInput(new ItemStack(item("iron_spore"))), game.level));
    }

    // The rules the jobs rest on, through the version's own classes.

    @Test
    void speedYieldAndStageFollowTheGrowthRules() throws Exception {
        Object thermal = constant("content.FlaskTier", "THERMAL");
        Object crystal = constant("content.FlaskTier", "CRYSTAL");
        // Preferred soil, thermal warmth for tier 1 and the Growth Module multiply, then the global speed.
        assertEquals(1.25 * 1.25 * 1.5 * 2, (double) invoke("content.Growth", "speed", thermal,
                constant("content.Culture", "COAL"), constant("content.FlaskSoil", "MUD"), true, 2.0), 1e-9);
        // Iron on sand with no module at speed 1 gets no bonus at all, so the result is exactly 1.
        assertEquals(1, (double) invoke("content.Growth", "speed", thermal, constant("content.Culture", "IRON"),
                constant("content.FlaskSoil", "SAND"), false, 1.0), 1e-9);
        // The crystal doubles iron but not diamond.
        assertEquals(2, invoke("content.Growth", "baseYield", crystal, constant("content.Culture", "IRON")));
        assertEquals(1, invoke("content.Growth", "baseYield", crystal, constant("content.Culture", "DIAMOND")));
        // The stage counts fifths of the progress, rounded down: 2999/3000 gives 4, 600/3000 gives
        // 1, and a zero time gives 0.
        assertEquals(4, invoke("content.Growth", "stage", 2999.0, 3000.0));
        assertEquals(1, invoke("content.Growth", "stage", 600.0, 3000.0));
        assertEquals(0, invoke("content.Growth", "stage", 10.0, 0.0));
    }

    @Test
    void timesAndSpeedsReadInTheirShortestForm() throws Exception {
        assertEquals(text("time.oreganics.seconds", 59L), ((Component) invoke("content.Growth", "formatSeconds", 59L)).getString());
        assertEquals(text("time.oreganics.minutes", 2L), ((Component) invoke("content.Growth", "formatSeconds", 120L)).getString());
        assertEquals(text("time.oreganics.minutes_seconds", 2L, 5L),
                ((Component) invoke("content.Growth", "formatSeconds", 125L)).getString());
        assertEquals(text("time.oreganics.hours_minutes", 1L, 1L),
                ((Component) invoke("content.Growth", "formatSeconds", 3660L)).getString());
        // Past 32767 s the menu carries whole minutes, negative.
        assertEquals(32767, invoke("block.FlaskBlockEntity", "packTime", 32767L));
        // 40000 seconds are 666 whole minutes, sent as −666; unpacking gives 666 × 60 = 39960
        // seconds, dropping the 40-second remainder.
        assertEquals(-666, invoke("block.FlaskBlockEntity", "packTime", 40000L));
        assertEquals(39960, invoke("block.FlaskBlockEntity", "unpackTime", -666));
        // formatSpeed keeps at most two decimals and drops trailing zeros: 1.234 reads 1.23 and
        // 10.0 reads 10.
        assertEquals("1.5", invoke("client.FlaskScreen", "formatSpeed", 1.5));
        assertEquals("10", invoke("client.FlaskScreen", "formatSpeed", 10.0));
        assertEquals("1.23", invoke("client.FlaskScreen", "formatSpeed", 1.234));
        assertEquals("0", invoke("client.FlaskScreen", "formatSpeed", 0.0));
    }

    @Test
    void eachTierGrowsItsCulturesAndTakesItsModules() throws Exception {
        Object basic = constant("content.FlaskTier", "BASIC");
        Object crystal = constant("content.FlaskTier", "CRYSTAL");
        // The thermal flask grows iron, the basic one does not, and the NONE culture grows in no
        // flask.
        assertEquals(true, call(constant("content.FlaskTier", "THERMAL"), "canGrow", constant("content.Culture", "IRON")));
        assertEquals(false, call(basic, "canGrow", constant("content.Culture", "IRON")));
        assertEquals(false, call(crystal, "canGrow", constant("content.Culture", "NONE")));
        // Tier-3 cultures need the Crystal Flask.
        assertEquals(crystal, invoke("content.FlaskTier", "forCultureTier", 3));
        // A module the tier does not take gives slot −1; the resonance module sits at 3 + 2 = 5 in
        // the crystal.
        assertEquals(-1, invoke("block.FlaskBlockEntity", "moduleSlot", basic, constant("content.ModuleType", "LAVA")));
        assertEquals(3 + 2, invoke("block.FlaskBlockEntity", "moduleSlot", crystal, constant("content.ModuleType", "RESONANCE")));
        // The crystal refuses bone meal, matching the bone meal test in play.
        assertEquals(false, call(crystal, "takesBoneMeal"));
    }
}

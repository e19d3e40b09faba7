// Stand-in for net.minecraft.world.item.Items: the game's items that the mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Vanilla items. */
public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item COAL = item("coal");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item FLINT = item("flint");
    public static final Item OAK_LOG = item("oak_log");
    /**
     * A plain item in this stub, so it places nothing; in the game, string places tripwire.
     */
    public static final Item STRING = item("string");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item BONE = item("bone");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    /**
     * A plain item in this stub, so it places nothing; in the game, redstone places redstone wire.
     */
    public static final Item REDSTONE = item("redstone");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item QUARTZ = item("quartz");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    /**
     * Stacks to 64 in this stub, the default; in the game, ender pearls stack to 16.
     */
    public static final Item ENDER_PEARL = item("ender_pearl");
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item COARSE_DIRT = block("coarse_dirt", Blocks.COARSE_DIRT);
    public static final Item ROOTED_DIRT = block("rooted_dirt", Blocks.ROOTED_DIRT);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
    public static final Item PODZOL = block("podzol", Blocks.PODZOL);
    public static final Item MYCELIUM = block("mycelium", Blocks.MYCELIUM);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item RED_SAND = block("red_sand", Blocks.RED_SAND);
    public static final Item GRAVEL = block("gravel", Blocks.GRAVEL);
    public static final Item CLAY = block("clay", Blocks.CLAY);
    public static final Item MUD = block("mud", Blocks.MUD);
    public static final Item MOSS_BLOCK = block("moss_block", Blocks.MOSS_BLOCK);
    public static final Item SOUL_SAND = block("soul_sand", Blocks.SOUL_SAND);
    public static final Item SOUL_SOIL = block("soul_soil", Blocks.SOUL_SOIL);
    public static final Item NETHERRACK = block("netherrack", Blocks.NETHERRACK);
    public static final Item END_STONE = block("end_stone", Blocks.END_STONE);

    private Items() {}

    private static Item item(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item block(String id, Block block) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item);
    }
}

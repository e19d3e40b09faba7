// Stand-in for net.minecraft.world.level.block.Blocks: the game's blocks that the mod and its data name.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Vanilla blocks. Furnaces and campfires carry {@code lit}. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable()));
    public static final Block STONE = register("stone", plain());
    public static final Block DIRT = register("dirt", soil());
    public static final Block COARSE_DIRT = register("coarse_dirt", soil());
    public static final Block ROOTED_DIRT = register("rooted_dirt", soil());
    public static final Block GRASS_BLOCK = register("grass_block", soil());
    public static final Block PODZOL = register("podzol", soil());
    public static final Block MYCELIUM = register("mycelium", soil());
    public static final Block SAND = register("sand", soil());
    public static final Block RED_SAND = register("red_sand", soil());
    public static final Block GRAVEL = register("gravel", soil());
    public static final Block CLAY = register("clay", soil());
    public static final Block MUD = register("mud", soil());
    public static final Block MOSS_BLOCK = register("moss_block", soil());
    public static final Block SOUL_SAND = register("soul_sand", soil());
    public static final Block SOUL_SOIL = register("soul_soil", soil());
    public static final Block NETHERRACK = register("netherrack", plain());
    public static final Block END_STONE = register("end_stone", plain());
    public static final Block CAMPFIRE = register("campfire", lit());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", lit());
    public static final Block MAGMA_BLOCK = register("magma_block", plain());
    /**
     * Lava and fire are plain blocks here with no level or age property, unlike the game's.
     */
    public static final Block LAVA = register("lava", plain());
    public static final Block FIRE = register("fire", plain());
    public static final Block SOUL_FIRE = register("soul_fire", plain());
    public static final Block FURNACE = register("furnace", lit());
    public static final Block BLAST_FURNACE = register("blast_furnace", lit());
    public static final Block SMOKER = register("smoker", lit());
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", plain());
    public static final Block REDSTONE_BLOCK = register("redstone_block", plain());

    private Blocks() {}

    /** For {@code isValidSpawn}: no mob spawns here. */
    public static boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
        return false;
    }

    private static Block plain() {
        return new Block(BlockBehaviour.Properties.of());
    }

    private static Block soil() {
        // Every soil block gets the gravel sound here, while in the game sand, grass, mud, moss
        // and soul sand have sounds of their own.
        return new Block(BlockBehaviour.Properties.of().sound(SoundType.GRAVEL));
    }

    private static Block lit() {
        // Only lit is added here, while the game's furnaces also carry facing and its campfires
        // facing, signal_fire and waterlogged.
        return new Block(BlockBehaviour.Properties.of()) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(BlockStateProperties.LIT);
            }
        };
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), block);
    }
}

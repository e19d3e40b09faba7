// Stand-in for net.minecraft.world.level.block.BonemealableBlock: a block that bone meal acts on.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that bone meal acts on. Both generations of the hooks are defaults; the host calls the
 * {@link BonemealSource} forms, which delegate to the older ones.
 */
public interface BonemealableBlock {
    default boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) {
        return isValidBonemealTarget(level, pos, state);
    }

    default boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return false;
    }

    default boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        return isBonemealSuccess(level, random, pos, state);
    }

    default boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return false;
    }

    default void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        performBonemeal(level, random, pos, state);
    }

    default void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
    }
}

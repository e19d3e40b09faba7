// Stand-in for net.minecraft.world.level.block.entity.BlockEntityType: a kind of block entity and its blocks.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity. */
public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;

    /** A type valid on {@code validBlocks}; the blocks' own {@code newBlockEntity} decides where one is made. */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this.factory = factory;
    }

    /** Host: a new entity for a state at a position. */
    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    /** Makes a block entity. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    /** The 1.21.1 way to build a type. */
    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Block[] validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Block[] validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, validBlocks);
        }

        /** The type; the data-fixer type is not used. */
        public BlockEntityType<T> build(Type<?> dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}

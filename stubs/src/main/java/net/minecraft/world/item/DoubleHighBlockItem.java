// Stand-in for net.minecraft.world.item.DoubleHighBlockItem: an item that places a two-block-tall block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Places a two-block-tall block: it clears the space above, and the block places its upper half. */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        Level level = context.getLevel();
        BlockPos above = context.getClickedPos().above();
        level.setBlock(above, level.getBlockState(above).canBeReplaced() ? Blocks.AIR.defaultBlockState()
                : level.getBlockState(above), Block.UPDATE_ALL);
        return super.placeBlock(context, state);
    }
}

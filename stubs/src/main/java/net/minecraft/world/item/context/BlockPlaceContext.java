// Stand-in for net.minecraft.world.item.context.BlockPlaceContext: where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: at the clicked block when it may be replaced, else beside the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getHitResult().getBlockPos();
        this.pos = context.getLevel().getBlockState(clicked).canBeReplaced() ? clicked
                : clicked.relative(context.getHitResult().getDirection());
    }

    @Override
    public BlockPos getClickedPos() {
        return pos;
    }
}

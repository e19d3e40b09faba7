// Stand-in for net.minecraft.world.item.BoneMealItem: bone meal, used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Bone meal: it grows what it is used on, through the {@link BonemealSource} hooks. */
public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock block)
                || !block.isValidBonemealTarget(level, pos, state, BonemealSource.INTERACTION)) {
            // Unlike the game, this stub sends no growth particles and, when the block takes no
            // bone meal, never tries to grow water plants there.
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel server
                && block.isBonemealSuccess(level, level.getRandom(), pos, state, BonemealSource.INTERACTION)) {
            block.performBonemeal(server, level.getRandom(), pos, state, BonemealSource.INTERACTION);
        }
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}

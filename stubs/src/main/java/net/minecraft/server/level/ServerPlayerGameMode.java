// Stand-in for net.minecraft.server.level.ServerPlayerGameMode: how the server applies a player's clicks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/** A player's right-clicks and block breaking, applied on the server. */
public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {}

    /**
     * A right-click on a block with what is in {@code hand}. The block acts first; its answer decides
     * whether the block is then used as with an empty hand or the held item acts on its own.
     * Crouching with an item in hand skips the block.
     */
    public static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            boolean useEmptyHand = result instanceof ItemInteractionResult itemResult
                    ? itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    : result == InteractionResult.TRY_WITH_EMPTY_HAND;
            if (useEmptyHand && hand == InteractionHand.MAIN_HAND) {
                InteractionResult withoutItem = state.useWithoutItem(level, player, hit);
                if (withoutItem.consumesAction()) {
                    return withoutItem;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /** A player breaks a block: the block is told, it is removed, then, outside creative mode, its drops fall. */
    public static boolean destroyBlock(Player player, ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) {
            return false;
        }
        if (!player.isCreative()) {
            for (ItemStack drop : state.getDrops(new LootParams.Builder(level))) {
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
        }
        return true;
    }
}

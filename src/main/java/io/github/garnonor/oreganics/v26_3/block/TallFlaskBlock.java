package io.github.garnonor.oreganics.v26_3.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_3.content.FlaskTier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A flask two blocks tall. The lower block is the core and holds the block entity; the upper block
 * resolves to it through {@link #corePos}.
 */
public class TallFlaskBlock extends FlaskBlock {
    /** Which of the two blocks a state is; the lower one is the core. */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /** FlaskBlock.CODEC would rebuild a plain FlaskBlock, so the tall flask has its own. */
    public static final MapCodec<TallFlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(TallFlaskBlock::tier),
            propertiesCodec()
    ).apply(instance, TallFlaskBlock::new));

    public TallFlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(tier, properties);
    }

    @Override
    protected MapCodec<? extends FlaskBlock> codec() {
        return CODEC;
    }

    /** The lower half, which is where the item places the flask. */
    @Override
    protected BlockState defaultFlaskState() {
        return super.defaultFlaskState().setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HALF);
    }

    /** The upper half points to the core below it. */
    @Override
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return isCore(state) ? pos : pos.below();
    }

    /** Only the lower half carries the block entity. */
    @Override
    public boolean isCore(BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    /** The flask needs room for its upper half, or it is not placed. */
    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return context.getClickedPos().getY() < context.getLevel().getMaxY()
                && context.getLevel().getBlockState(context.getClickedPos().above()).canBeReplaced()
                ? defaultBlockState()
                : null;
    }

    /** The item places the lower half; the upper half follows here. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /**
     * A creative player breaking the upper half removes the core without its flask item, as breaking the
     * core in creative does.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide() && player.isCreative() && !isCore(state) && level.getBlockState(pos.below()).is(this)) {
            level.destroyBlock(pos.below(), false);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Breaking either half breaks the other. Only the core drops the flask item, so breaking the upper
     * half still yields one flask.
     */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        BlockPos other = isCore(state) ? pos.above() : pos.below();
        // The other half may already be gone, or replaced by another block.
        if (level.getBlockState(other).is(this)) {
            level.destroyBlock(other, true);
        }
    }
}

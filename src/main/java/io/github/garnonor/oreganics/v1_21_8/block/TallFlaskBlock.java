package io.github.garnonor.oreganics.v1_21_8.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;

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
 * A flask two cubes tall. The lower cube is the core and holds the block entity; the upper cube
 * resolves to it through {@link #corePos}.
 */
public class TallFlaskBlock extends FlaskBlock {

    /** Which half of the flask this cube is; the lower half is the core. */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /** Like FlaskBlock's codec, so a decoded block is a tall flask again and keeps its tier. */
    public static final MapCodec<TallFlaskBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(TallFlaskBlock::tier),
            propertiesCodec()
    ).apply(i, TallFlaskBlock::new));

    public TallFlaskBlock(FlaskTier tier, BlockBehaviour.Properties props) {
        super(tier, props);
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
        // FlaskBlock adds the shared properties; only the half is added here.
        super.createBlockStateDefinition(builder);
        builder.add(HALF);
    }

    /** The upper half points at the lower half below it, which is the core. */
    @Override
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return isCore(state) ? pos : pos.below();
    }

    /** Only the lower half is the core. */
    @Override
    public boolean isCore(BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    /** The flask needs room for its upper half, or it is not placed. */
    @Nullable
    @Override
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
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
        // This hook runs only once the block itself is gone, not on a change of its state.
        BlockPos other = isCore(state) ? pos.above() : pos.below();
        if (level.getBlockState(other).is(this)) level.destroyBlock(other, true);
    }
}

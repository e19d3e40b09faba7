/*
 * Keeps a flask's culture, growth stage, soil and active flag in its block state, while a
 * FlaskBlockEntity at the core cell holds the contents and runs the server tick. Menu lookup, item
 * use, bone meal, neighbour updates and comparator reads first map the clicked position through
 * corePos, then call into the block entity found there, so a block whose isCore returns false for
 * some states can spread one flask over several cells. Client-side answers, such as the click
 * prediction in useItemOn and the particles, read only block states. Non-core cells get no block
 * entity, no ticker and no drops.
 */
package io.github.garnonor.oreganics.v1_21_11.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_11.content.Culture;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_11.content.Growth;
import io.github.garnonor.oreganics.v1_21_11.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The flask block. Only the core cell carries a {@link FlaskBlockEntity};
 * interactions on other cells are routed to the core through {@link #corePos}.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {

    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Growth.MATURE_STAGE must fall inside this 0–5 range, or the mature checks in showsMature and
     * animateTick can never match.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Encodes the tier next to the standard block properties, so decoding rebuilds the block
     * through the two-argument constructor.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier), propertiesCodec())
            .apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // The state definition is already built by the superclass constructor through
        // createBlockStateDefinition, so the default here is no culture, stage 0, no soil and
        // inactive.
        this.registerDefaultState(defaultFlaskState());
    }

    protected BlockState defaultFlaskState() {
        return stateDefinition.any()
                .setValue(CULTURE, Culture.NONE)
                .setValue(STAGE, 0)
                .setValue(SOIL, FlaskSoil.NONE)
                .setValue(ACTIVE, false);
    }

    @Override
    protected MapCodec<? extends FlaskBlock> codec() {
        return CODEC;
    }

    public FlaskTier tier() {
        return tier;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /** Position of the core cell; the plain flask is its own core. */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    /**
     * Returns true for every state, so this block always gets a block entity, a ticker and its
     * drop, and the non-core branches below never run for it.
     */
    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Returns null when the core has no block entity or it is not a MenuProvider, in which
        // case no menu is offered.
        BlockEntity blockEntity = level.getBlockEntity(corePos(state, pos));
        return blockEntity instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A newly placed non-core cell needs its capabilities re-queried.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends on the tier and on whether this cell is a non-core one.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core holds data; other cells reach it through corePos.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Growth is advanced only on the server, and only once per flask at its core.
        if (level.isClientSide() || !isCore(state)) {
            return null;
        }
        // createTickerHelper returns null unless the requested type is the flask type, so the
        // lambda only ever receives a FlaskBlockEntity.
        return createTickerHelper(type, ModBlockEntities.FLASK.get(),
                (lvl, blockPos, blockState, blockEntity) -> FlaskBlockEntity.serverTick(lvl, blockPos, blockState, blockEntity));
    }

    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // Shared lookup for the server-side handlers below; it yields null when the core is
        // missing or holds another kind of block entity, and every caller checks for that.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /**
     * Whether the core holds a culture at its final stage, judged from the
     * block state alone so the client can answer it too.
     */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads the core's state rather than this cell's. The instanceof check keeps getValue from
        // being called on a block that lacks these properties.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Order matters: bone meal first, then the client prediction, then harvest, then
        // insertion.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // Bone meal passes through to the bonemealable handling.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // Client prediction without the block entity: a non-input item on an unripe flask
            // falls through to useWithoutItem, and anything else reports success.
            return !input && !showsMature(level, state, pos)
                    ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A ready harvest is collected whatever the player holds.
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        // A non-input item falls through to useWithoutItem, which opens the menu or shows the
        // status.
        if (!input) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            // The client always reports success; the server decides what actually happens.
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // Harvest first; otherwise sneaking shows the status, a plain click opens the menu.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops the flask item, so breaking another cell of the same flask yields
        // nothing.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // When this is true, useItemOn returns PASS for bone meal so the standard bonemealing path
        // reaches performBonemeal.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every attempt succeeds; the effect itself is decided by applyBoneMeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            flask.applyBoneMeal();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Forwarded to the core's block entity, on the server only.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        // Pairs with onPlace: a removed non-core cell also has its capabilities invalidated.
        if (!isCore(state)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // Outputs 0 when no flask block entity is found.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client-side only and driven by block state: nothing shows without a culture.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // A mature culture sparkles above the flask.
            if (random.nextInt(3) == 0) {
                // The particle spawns 1.9 blocks up for CRYSTAL and 1.05 otherwise, plus up to 0.2
                // more, within ±0.25 of the centre horizontally.
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        x + (random.nextDouble() - 0.5) * 0.5, y + top + random.nextDouble() * 0.2,
                        z + (random.nextDouble() - 0.5) * 0.5, 0.0, 0.02, 0.0);
            }
            // Mature flasks stop here, so they show no bubbles.
            return;
        }
        if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // CRYSTAL gives ±0.3 horizontal spread and a height of 0.3 to 1.0 above the base;
            // other tiers give ±0.225 and 0.3 to 0.65.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    x + (random.nextDouble() - 0.5) * spread, y + 0.3 + random.nextDouble() * height,
                    z + (random.nextDouble() - 0.5) * spread, 0.0, 0.01, 0.0);
        }
    }
}

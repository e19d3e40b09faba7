/*
 * Defines a flask block whose state records culture, growth stage, soil and an active flag. Player
 * use, bone meal, neighbor updates, comparator output and removal are all routed to the
 * FlaskBlockEntity at the flask's core position. corePos and isCore decide which position owns
 * that entity; in this class every state is its own core, and subclasses can override both for
 * larger footprints. Ticking, drops and content dropping happen only at the core, while other
 * parts only refresh capabilities and comparator signals. Client particles read the state
 * properties directly.
 */
package io.github.garnonor.oreganics.v1_21_4.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_4.content.Culture;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_4.content.Growth;
import io.github.garnonor.oreganics.v1_21_4.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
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
 * A flask of one tier (Basic/Thermal/Crystal). Only the core state carries
 * a {@link FlaskBlockEntity}; other parts delegate menus and interactions to
 * the core position.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {

    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Stage runs from 0 to 5; showsMature and animateTick compare it with Growth.MATURE_STAGE.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Serializes the block as its tier field plus the standard block properties, and rebuilds it
     * through the two-argument constructor.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()).apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // The superclass constructor has already built stateDefinition through
        // createBlockStateDefinition, so the properties used by defaultFlaskState exist at this
        // point.
        registerDefaultState(defaultFlaskState());
    }

    /**
     * The empty resting state.
     */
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

    /**
     * The core position this state belongs to; this block is its own core.
     */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    /**
     * Whether this state is the core that owns the {@link FlaskBlockEntity}.
     */
    public boolean isCore(BlockState state) {
        return true;
    }

    /** Always the core's menu. */
    @Nullable
    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The menu comes from the core's entity, so opening any part shows the same flask. It is
        // null when that entity is not a MenuProvider.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a non-core part that replaces a different block invalidates capabilities; a state
        // change within this same block skips it.
        if (!isCore(state) && !oldState.is(this)) {
            // Refresh cached capabilities at this new extension.
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends on the tier and on whether the state is a non-core part.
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

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core owns the simulation; extensions stay lightweight.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only at the core. createTickerHelper also returns null when
        // the requested type is not the FLASK entity type.
        return !level.isClientSide() && isCore(state)
                ? createTickerHelper(type, ModBlockEntities.FLASK.get(), FlaskBlockEntity::serverTick)
                : null;
    }

    /** The core's entity from one of the flask's states. */
    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /**
     * Whether the core of this flask holds a culture at its final stage.
     */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads the core's block state instead of its entity, so the client can use it to predict
        // a harvest.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // The checks run in this order: usable bone meal passes to vanilla handling, the client
        // predicts, then the server tries a harvest before any insertion.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // Leave usable bone meal to the vanilla bonemeal handling.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // Claim the interaction only when the server will act on it.
            return !input && !showsMature(level, state, pos)
                    ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A ready harvest is taken whatever the player holds, even an input item.
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        if (!input) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client always claims the click; the server chooses between harvesting, showing the
        // status and opening the menu.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // A harvest comes first, then sneaking shows the status on the action bar, and otherwise
        // the menu opens.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Only the core drops the flask item, so there is one item per flask.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Only the core can take bone meal, and FlaskBlockEntity.takesBoneMeal decides for this
        // tier and state. A false result makes useItemOn handle bone meal like any other item.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every application counts; how much growth it adds is left to applyBoneMeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            // Nothing happens when the core has no FlaskBlockEntity.
            flask.applyBoneMeal();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // The entity is looked up only on the server, so the client never calls neighborChanged.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block itself changes, not on a state change such as a stage update.
        // The core drops its contents while its entity still exists, then updates comparators.
        if (!state.is(newState.getBlock()) && isCore(state)
                && level.getBlockEntity(pos) instanceof FlaskBlockEntity flask) {
            flask.dropContents(level, pos);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        if (!state.is(newState.getBlock()) && !isCore(state)) {
            // Tell the comparator, and the capability cache, that this part
            // of the footprint is gone.
            level.updateNeighbourForOutputSignal(pos, this);
            level.invalidateCapabilities(pos);
        }
        // The super call comes last because it removes the block entity that dropContents needs.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // Reads 0 when no core entity is found.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only a core with a culture shows particles.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        double cx = pos.getX() + 0.5;
        // Particles are centered on x and z but start from the block's bottom, so the heights
        // below are offsets from the floor.
        double cy = pos.getY();
        double cz = pos.getZ() + 0.5;
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // A faint glint rising above a mature culture.
            if (random.nextInt(3) == 0) {
                // Crystal flasks are taller, so the glint starts higher. For a mature Crystal
                // flask at y 64, the glint appears between 65.9 and 66.1.
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        cx + (random.nextDouble() - 0.5) * 0.5,
                        cy + top + random.nextDouble() * 0.2,
                        cz + (random.nextDouble() - 0.5) * 0.5,
                        0, 0.02, 0);
            }
            return;
        }
        // Bubbles need the ACTIVE flag and show on about one tick in four.
        if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // Slow bubbles rising out of the medium.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            // Crystal flasks spread bubbles wider and taller. For a Crystal flask at y 64, bubbles
            // start between 64.3 and 65.0.
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    cx + (random.nextDouble() - 0.5) * spread,
                    cy + 0.3 + random.nextDouble() * height,
                    cz + (random.nextDouble() - 0.5) * spread,
                    0, 0.01, 0);
        }
    }
}

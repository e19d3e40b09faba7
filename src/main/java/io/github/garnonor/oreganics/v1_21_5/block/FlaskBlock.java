/*
 * Block behaviour for every flask tier, with the tier kept in a field and in the codec. The block
 * state carries culture, stage, soil and an active flag, so client-side code such as showsMature
 * and the particles can work from states alone. Only the core part creates a FlaskBlockEntity and
 * a server ticker. Use, bone meal, neighbour updates and the comparator signal all resolve the
 * core entity through corePos and delegate to it. Non-core parts drop nothing, use their own
 * shape, and refresh capabilities when they are placed or removed.
 */
package io.github.garnonor.oreganics.v1_21_5.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_5.content.Growth;
import io.github.garnonor.oreganics.v1_21_5.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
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
 * One block class for every flask tier. The core part keeps the
 * {@link FlaskBlockEntity}; any other part redirects menu, capabilities and
 * interaction to the core.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Stage runs from 0 to 5; a flask counts as mature when it equals Growth.MATURE_STAGE.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Rebuilds a flask block from its tier plus the standard block properties, using the public
     * constructor.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()
    ).apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // Every flask starts empty: no culture, stage 0, no soil, inactive.
        registerDefaultState(defaultFlaskState());
    }

    /** The default state registered by the constructor. */
    protected BlockState defaultFlaskState() {
        // All four properties are set explicitly, so the default does not depend on which state
        // any() picks.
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
        // Every property used with setValue or getValue must be listed here; reading or writing an
        // unlisted property throws.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    // ---- parts --------------------------------------------------------

    /** The part holding the {@link FlaskBlockEntity} every part redirects to. */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        // In this class every flask is its own core, so isCore is true and corePos returns the
        // position it was given. Overrides must keep the two in step: a core must report its own
        // position, because the capability provider compares corePos with pos to decide whether to
        // reuse the passed block entity.
        return pos;
    }

    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // If the core holds no menu provider, null is returned and no menu opens.
        BlockEntity blockEntity = level.getBlockEntity(corePos(state, pos));
        return blockEntity instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);

        // A newly placed non-core part changes what capability lookups here return.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    // ---- rendering and shape ------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends only on tier and on whether this is a non-core part.
        return FlaskShapes.of(tier, !isCore(state));
    }

    // ---- light --------------------------------------------------------

    /** Skylight passes through every part. */
    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // 1.0 means full brightness, so this block does not darken neighbouring faces through
        // ambient occlusion.
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }

    // ---- block entity -------------------------------------------------

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity; other parts have none and reach the core through
        // corePos.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Ticking happens only on the server and only at the core.
        if (level.isClientSide() || !isCore(state)) {
            return null;
        }
        // createTickerHelper returns null when the requested type is not the flask block entity
        // type.
        return createTickerHelper(type, ModBlockEntities.FLASK.get(),
                (tickLevel, tickPos, tickState, entity) -> FlaskBlockEntity.serverTick(
                        tickLevel, tickPos, tickState, entity));
    }

    // ---- interaction --------------------------------------------------

    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // Null when the core position holds no FlaskBlockEntity; every caller has to check for
        // that.
        BlockEntity blockEntity = level.getBlockEntity(corePos(state, pos));
        return blockEntity instanceof FlaskBlockEntity flask ? flask : null;
    }

    /** Whether the core holds a culture at its final stage. */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads the core's block state rather than its entity, so it also works on the client. The
        // block type is checked first because getValue on another block's state would throw.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        boolean input = FlaskBlockEntity.isFlaskInput(stack);

        // Bone meal on a valid target is left to the regular bone meal handling.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            return InteractionResult.PASS;
        }

        // The client predicts the outcome from the held item and the state alone. It returns
        // SUCCESS when the server will insert or harvest, and TRY_WITH_EMPTY_HAND otherwise so
        // that useWithoutItem is tried next.
        if (level.isClientSide()) {
            return !input && !showsMature(level, state, pos)
                    ? InteractionResult.TRY_WITH_EMPTY_HAND
                    : InteractionResult.SUCCESS;
        }

        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Harvesting takes priority: a flask with a harvest is emptied whatever the player holds,
        // even a valid input.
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
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // Order: a pending harvest first, then a status line on the action bar while sneaking,
        // otherwise the flask's menu.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    // ---- drops and the rest -------------------------------------------

    /** Only the core drops the flask item; other parts drop nothing. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // This returns drops directly instead of rolling a loot table; breaking a core gives one
        // flask item of this block's kind.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Only the core accepts bone meal, and FlaskBlockEntity decides from tier and state
        // whether it can use it right now.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every bone meal on a valid target succeeds; any chance or limit is left to
        // applyBoneMeal.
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
        // Neighbour changes are only forwarded to the core entity on the server.
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        if (level.isClientSide()) {
            return;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Refreshes the comparator output of neighbouring blocks after this flask is removed.
        Containers.updateNeighboursAfterDestroy(state, level, pos);

        // A removed non-core part must no longer expose the core's handler.
        if (!isCore(state)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // The comparator signal comes from the core entity and is 0 when there is none.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        FlaskBlockEntity flask = flask(level, state, pos);
        return flask == null ? 0 : flask.comparatorSignal();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles come only from a core that holds a culture and are driven by block state
        // alone.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // Mature culture: hint that the flask can be harvested.
            if (random.nextInt(3) == 0) {
                // A mature flask emits a green particle on about 1 in 3 animate ticks, starting
                // 1.9 blocks up for the crystal tier and 1.05 for other tiers, plus up to 0.2 at
                // random.
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        x + (random.nextDouble() - 0.5) * 0.5,
                        y + top + random.nextDouble() * 0.2,
                        z + (random.nextDouble() - 0.5) * 0.5,
                        0.0, 0.02, 0.0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // While active and still growing, bubbles appear on about 1 in 4 ticks. For the
            // crystal tier they fall within ±0.3 horizontally and 0.3 to 1.0 up; for other tiers
            // within ±0.225 and 0.3 to 0.65 up.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    x + (random.nextDouble() - 0.5) * spread,
                    y + 0.3 + random.nextDouble() * height,
                    z + (random.nextDouble() - 0.5) * spread,
                    0.0, 0.01, 0.0);
        }
    }
}

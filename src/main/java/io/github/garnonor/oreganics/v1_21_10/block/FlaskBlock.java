/*
 * Defines the flask block used for every tier, whose four state properties are the source of truth
 * for visuals while behaviour is resolved against the FlaskBlockEntity at the core. The base class
 * treats each block as its own core: corePos returns the given position and isCore is always true,
 * so corePos, isCore and defaultFlaskState are the points a multiblock subclass overrides. Each
 * server-side call (interaction, menu, bone meal, neighbour updates, comparator reading) looks up
 * the core entity through flask() and does nothing useful when it is missing. Only the core gets a
 * block entity, a server ticker, drops and particles.
 */
package io.github.garnonor.oreganics.v1_21_10.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_10.content.Culture;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_10.content.Growth;
import io.github.garnonor.oreganics.v1_21_10.registry.ModBlockEntities;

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
 * One culture flask. The block state carries the grown culture, its growth stage, the soil and
 * whether it is currently growing; there is one flask block per tier rather than one block per culture.
 *
 * <p>A flask may be one block of a multiblock structure. Only the core block holds the
 * {@link FlaskBlockEntity}; non-core body blocks carry no block entity and forward their behavior -
 * menu, interaction, bone meal, comparator output - to the core location.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Stages run 0 to 5; a stage equal to Growth.MATURE_STAGE is what showsMature and animateTick
     * treat as ready.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Serializes the tier next to the standard block properties and rebuilds the block through the
     * constructor, so a flask block is fully described by those two values.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier), propertiesCodec())
            .apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // defaultFlaskState is overridable and runs inside this constructor, so an override runs
        // before a subclass's own fields are assigned and must not depend on them.
        registerDefaultState(defaultFlaskState());
    }

    /** The default state. Extended flask blocks override for additional state values. */
    protected BlockState defaultFlaskState() {
        // any() returns some state of the definition; every property is then set explicitly so the
        // default does not depend on which state that is.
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
        // Every property used by defaultFlaskState must be added here, or setValue on the state
        // would fail.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    // ---------------------------------------------------------------------------------------
    // multiblock structure helpers
    // ---------------------------------------------------------------------------------------

    /** Position of the core of the structure the block at {@code pos} belongs to (knows its own state). */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        // The base block is a single-block structure, so it is its own core; every core lookup in
        // this class goes through this method.
        return pos;
    }

    /** Whether {@code state} is this structure's core, the block holding the block entity and behavior. */
    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Non-core body blocks forward menus to the core so every block of a multiblock opens it.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Body blocks resolve the capabilities of their core, so placing one drops any cached
        // capability at this position.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    // ---------------------------------------------------------------------------------------
    // rendering and shape
    // ---------------------------------------------------------------------------------------

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends only on the tier and on whether this is a body block, not on culture
        // or stage.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Light passes straight down through the flask, so it does not darken the blocks beneath.
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A full 1.0 gives no ambient-occlusion darkening on neighbouring faces.
        return 1.0f;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never plan paths through a flask, whatever the computation type.
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // block entity and ticking
    // ---------------------------------------------------------------------------------------

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Body blocks get no entity; their behaviour is found through corePos instead.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks, and only the core; createTickerHelper also returns null when the
        // type asked for is not the FLASK entity type.
        return level.isClientSide() || !isCore(state) ? null : createTickerHelper(type, ModBlockEntities.FLASK.get(),
                (tickLevel, tickPos, tickState, entity) -> FlaskBlockEntity.serverTick(tickLevel, tickPos, tickState, entity));
    }

    protected @Nullable FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // Null when the core position holds no FlaskBlockEntity, for example after the core was
        // broken; callers treat that as nothing to do.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /**
     * Client-side readiness of the block at {@code pos}, resolved against its core so every block of a
     * multiblock reports the same state.
     */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads the core's block state rather than its entity, so the answer works on the client
        // from synced state alone; it is true only when a culture is set and its stage equals
        // Growth.MATURE_STAGE.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    // ---------------------------------------------------------------------------------------
    // interaction
    // ---------------------------------------------------------------------------------------

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Worked out up front because both the client prediction and the server branch need it.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // Bone meal is left to the item itself, which then fertilizes the block.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            return InteractionResult.PASS;
        }
        // On the client, flask inputs and a mature flask claim the click; anything else falls
        // through to the empty-hand interaction.
        if (level.isClientSide()) {
            // The client guesses the server's outcome: the server claims the click when it can
            // harvest or when the item is an input, and these two tests stand in for those cases.
            return input || showsMature(level, state, pos)
                    ? InteractionResult.SUCCESS : InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A ready harvest takes priority, so clicking a mature flask with an input item harvests
        // instead of inserting.
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        if (!input) {
            // Handing back TRY_WITH_EMPTY_HAND lets useWithoutItem run, which harvests, shows
            // status or opens the menu.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // The client always claims the click; the server alone picks which action happens.
        if (level.isClientSide()) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        // Order matters: harvest first, then sneaking shows the status message on the action bar,
        // and only otherwise the core's menu opens.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    // ---------------------------------------------------------------------------------------
    // loot, bonemeal, redstone
    // ---------------------------------------------------------------------------------------

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops the block.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Non-core states are never targets; whether a core accepts bone meal is decided from the
        // tier and state by FlaskBlockEntity.takesBoneMeal.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Always true, so every accepted bone meal use goes on to performBonemeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Applied to the core's entity; when it is missing, the bone meal use has no effect.
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            flask.applyBoneMeal();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Only the server forwards the change, and it goes to the core so a neighbour change
        // beside any body block reaches the shared entity.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Tells neighbours, comparators among them, that this position changed, so they stop
        // reading the removed flask.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        // Drop the capability caches resolved against this body block.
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
        // Reads the core's entity, so every block of a structure gives the same signal, and 0 when
        // none is found.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    // ---------------------------------------------------------------------------------------
    // client visuals
    // ---------------------------------------------------------------------------------------

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only the core of a flask holding a culture spawns particles, so a multiblock shows a
        // single set.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        // A mature flask sparkles on about one call in three; otherwise a growing (ACTIVE) flask
        // bubbles on about one in four, and an idle one shows nothing.
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // Ready for harvest: cheerful sparkle over the flask.
            if (random.nextInt(3) == 0) {
                // Crystal flasks are taller, so the sparkle starts higher: for a crystal flask at
                // y = 64 it spawns between 65.9 and 66.1, and for other tiers between 65.05 and
                // 65.25.
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        x + (random.nextDouble() - 0.5) * 0.5, y + top + random.nextDouble() * 0.2,
                        z + (random.nextDouble() - 0.5) * 0.5, 0, 0.02, 0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // Bubbles spawn within half the spread of the centre and from 0.3 up by the height:
            // for a crystal flask that is 0.3 either side and 0.3 to 1.0 up, otherwise 0.225
            // either side and 0.3 to 0.65 up.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    x + (random.nextDouble() - 0.5) * spread,
                    y + 0.3 + random.nextDouble() * height,
                    z + (random.nextDouble() - 0.5) * spread, 0, 0.01, 0);
        }
    }
}

/*
 * A flask block grows a culture and mirrors its culture, growth stage (0–5), soil and an active
 * flag in its block state, while the inventory, progress and harvest live in a FlaskBlockEntity.
 * Every interaction finds that entity through corePos: used items, empty-hand use, bone meal,
 * neighbour updates, comparator reads and menu lookups all pass through it. Here corePos returns
 * the block's own position and isCore returns true, so each flask of this class is its own core;
 * the non-core branches matter only if a subclass overrides these two methods. Ticking runs on the
 * server through FlaskBlockEntity.serverTick, and client particles in animateTick are driven
 * purely by block state.
 */
package io.github.garnonor.oreganics.v26_2.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_2.content.Culture;
import io.github.garnonor.oreganics.v26_2.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;
import io.github.garnonor.oreganics.v26_2.content.Growth;
import io.github.garnonor.oreganics.v26_2.registry.ModBlockEntities;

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

public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * The group order must match the constructor's parameters, tier first and then the shared
     * block properties, because apply passes them positionally.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()
    ).apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // createBlockStateDefinition has already run inside the superclass constructor, so
        // stateDefinition exists by this point.
        registerDefaultState(defaultFlaskState());
    }

    protected BlockState defaultFlaskState() {
        // any() may return any state, but all four properties are overwritten, so the default is
        // always empty, stage 0, no soil and inactive.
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
        // Each property used with setValue or getValue must be registered here, or those calls
        // throw for an unknown property.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /** Position of the block entity for this block. */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        // Returning the same position makes this block its own core, so every core lookup below
        // resolves to the block's own block entity.
        return pos;
    }

    /** Whether this block carries the block entity. */
    public boolean isCore(BlockState state) {
        return true;
    }

    /** The menu comes from the core block entity. */
    @Override
    protected MenuProvider getMenuProvider(BlockState state, net.minecraft.world.level.Level level, BlockPos pos) {
        // Yields null when no block entity at the core implements MenuProvider, for example while
        // it is being removed.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, BlockState oldState,
                           boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // oldState.is(this) skips invalidation when only the state of this same block changes,
        // such as a stage update.
        if (!isCore(state) && !oldState.is(this)) {
            // non-core parts refresh capability lookups at their position
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FlaskShapes.of(tier, !isCore(state));
    }

    /** Lets skylight through. */
    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    /** No self-shading, as with glass. */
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
        // Only the core owns a block entity; other parts rely on corePos to reach it.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            net.minecraft.world.level.Level level, BlockState state, BlockEntityType<T> entityType) {
        // createTickerHelper yields null when entityType is not the registered flask type, so a
        // mismatched entity never gets the server tick.
        return level.isClientSide() || !isCore(state) ? null
                : createTickerHelper(entityType, ModBlockEntities.FLASK.get(),
                (l, p, s, be) -> FlaskBlockEntity.serverTick(l, p, s, be));
    }

    @Nullable
    protected FlaskBlockEntity flask(net.minecraft.world.level.Level level, BlockState state, BlockPos pos) {
        // Null when the core position holds no FlaskBlockEntity, and every caller checks for that.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    public boolean showsMature(net.minecraft.world.level.Level level, BlockState state, BlockPos pos) {
        // Reads the core's state rather than this state, so every part reports the core's growth;
        // the instanceof check keeps getValue from throwing if the core is some other block.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, net.minecraft.world.level.Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The order is: bone meal passes, the client predicts, then the server harvests before it
        // inserts, so a ripe flask is harvested even when the player holds a valid input.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // PASS lets the bone meal item apply itself through the BonemealableBlock methods below;
        // this only happens when the flask accepts bone meal.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            // leave bone meal to the vanilla bone meal handling
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // The client has no block entity data, so it guesses from the item and the visible
            // mature stage; TRY_WITH_EMPTY_HAND lets useWithoutItem open the menu instead.
            return !input && !showsMature(level, state, pos)
                    ? InteractionResult.TRY_WITH_EMPTY_HAND
                    : InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        if (!input) {
            return InteractionResult.TRY_WITH_EMPTY_HAND; // block right-click opens the menu
        }
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            // The client always reports success so the hand swings; the server decides what
            // actually happens.
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // Priority: a pending harvest, then a status overlay on secondary use (sneaking),
        // otherwise the menu.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.sendOverlayMessage(flask.statusMessage());
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The dropped item is built fresh and carries no data from the block entity.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops the flask item; other parts drop nothing.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    // --- Bone meal --------------------

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Only the core qualifies, and whether the current tier and state accept bone meal is left
        // to FlaskBlockEntity.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(net.minecraft.world.level.Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Success is unconditional here; the actual effect is decided by applyBoneMeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            flask.applyBoneMeal();
        }
    }

    /** Notifies the core block entity of neighbour changes on the server. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // The client skips the lookup, so the block entity only hears about neighbour changes on
        // the server.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Lets neighbouring comparators refresh after this block is gone.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        // This mirrors onPlace: removing a non-core part also refreshes the capability lookups at
        // its position.
        if (!isCore(state)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, Direction direction) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // Without a block entity the comparator reads 0.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    @Override
    public void animateTick(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, RandomSource random) {
        // Only a core holding a culture emits particles.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        // x and z are centred in the block and y sits at its base, so the offsets below are
        // relative to the bottom centre.
        double x = pos.getX() + 0.5, y = pos.getY(), z = pos.getZ() + 0.5;
        // On a mature flask there is a 1-in-3 chance per call of a sparkle, within ±0.25
        // horizontally; a crystal flask places it 1.9–2.1 above the base, other tiers 1.05–1.25.
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            if (random.nextInt(3) == 0) {
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05; // tall flasks sprinkle higher up
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        x + (random.nextDouble() - 0.5) * 0.5,
                        y + top + random.nextDouble() * 0.2,
                        z + (random.nextDouble() - 0.5) * 0.5,
                        0, 0.02, 0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // While active there is a 1-in-4 chance of a bubble: crystal spreads ±0.3 at heights
            // 0.3–1.0, other tiers ±0.225 at 0.3–0.65.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    x + (random.nextDouble() - 0.5) * spread,
                    y + 0.3 + random.nextDouble() * height,
                    z + (random.nextDouble() - 0.5) * spread,
                    0, 0.01, 0);
        }
    }
}

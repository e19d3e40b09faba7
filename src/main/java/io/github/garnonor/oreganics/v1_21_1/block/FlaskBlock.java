/*
 * Defines the growth flask block. Its tier is passed to the constructor and kept in the codec, and
 * its four block-state properties hold what the model and particles show. All further state lives
 * in a FlaskBlockEntity that only a core column carries; corePos and isCore say where that is, and
 * here every column is its own core. Clicks, bone meal, neighbour updates, comparator reads and
 * removal look up the core's block entity and hand the work to it. Particles are drawn on the
 * client from the block state alone.
 */
package io.github.garnonor.oreganics.v1_21_1.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_1.content.Culture;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_1.content.Growth;
import io.github.garnonor.oreganics.v1_21_1.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * One growth flask. The tier is fixed at construction and stored in the {@code tier} codec field,
 * not in a block-state property.
 *
 * Block-state properties drive the model and the particles:
 * - culture, the culture shown, NONE while empty
 * - stage, the growth stage, 5 meaning mature
 * - soil, the substrate
 * - active, shows bubble particles while set
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /** 0..4 growing, 5 mature. */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    /** The substrate. */
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    /** True while something is growing, so the block shows bubbles. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Decoding reads the tier and the block properties and rebuilds the block through the same
     * constructor, so the tier survives serialisation.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()).apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // Runs after super, which builds stateDefinition, and after the tier is set.
        this.registerDefaultState(defaultFlaskState());
    }

    /** An empty, idle flask without soil. */
    protected BlockState defaultFlaskState() {
        // Every property is set explicitly so the default does not depend on which state any()
        // returns.
        return this.stateDefinition.any()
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
        // All four properties must be added here, or setValue in defaultFlaskState would throw for
        // a missing property.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /**
     * The position of the column that carries the block entity. Here every column is its own core;
     * subclasses may point elsewhere.
     */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    /** Whether this column carries the block entity. Always true here. */
    public boolean isCore(BlockState state) {
        return true;
    }

    /**
     * Returns null when the core holds no MenuProvider, so no menu opens.
     */
    @Override
    @Nullable
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The menu lives on the core's block entity.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider menu ? menu : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A newly placed non-core column drops any capability cached for this position.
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
        // Non-core columns get a separate shape from FlaskShapes; here isCore is always true, so
        // the core shape is used.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes through, and a shade brightness of 1.0 removes ambient-occlusion
        // darkening.
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never plan paths through a flask.
        return false;
    }

    // --- Block entity ----------------------------------------------------------

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core hands out a block entity; every other column is an empty shell.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking runs only on the server and only at the core; createTickerHelper yields null
        // when the given type is not the FLASK block entity type.
        if (level.isClientSide() || !isCore(state)) return null;
        return createTickerHelper(type, ModBlockEntities.FLASK.get(),
                (l, p, s, blockEntity) -> FlaskBlockEntity.serverTick(l, p, s, blockEntity));
    }

    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // Null when the core position holds no FlaskBlockEntity; every caller treats that as
        // nothing to do.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /** Whether the core's block state shows a mature culture. */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads only block states, never the block entity, so it gives the same answer on the
        // client, where useItemOn uses it to predict a harvest.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    // --- Interaction -----------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Bone meal on a valid target is checked first, before any harvest or insertion, and is
        // left to the item's own use.
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            // Let the bone meal item's own use run, which ends in performBonemeal.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide()) {
            // Only intercept clicks that mean something to this block; otherwise let the item use
            // happen like it would on any other block.
            return input || showsMature(level, state, pos)
                    ? ItemInteractionResult.SUCCESS
                    : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // On the server a pending harvest wins over insertion: clicking a mature flask with any
        // item, input or not, harvests it.
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return ItemInteractionResult.CONSUME;
        }
        // Items that are not flask inputs fall through to the item's normal use.
        if (!input) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        flask.insertByHand(player, stack);
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client only reports success; the server decides between harvest, status and menu.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) return InteractionResult.PASS;
        // The priority is harvest, then the crouching status message, then the menu; every branch
        // consumes the click.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            // Crouch with empty hands to read the flask's status.
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Drops are built here rather than from a loot table, so each flask yields exactly one item
     * from its core; its contents are dropped separately by onRemove.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops the block item.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    // --- Bone meal -------------------------------------------------------------

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Only a core whose tier and state FlaskBlockEntity.takesBoneMeal accepts is valid, and
        // useItemOn checks this same method to decide whether bone meal bypasses its own handling.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Always true, so each bone meal the item applies reaches performBonemeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // Does nothing when the core has no block entity.
        if (flask != null) flask.applyBoneMeal();
    }

    // --- Neighbours, power, particles ------------------------------------------

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
                                   boolean movedByPiston) {
        super.neighborChanged(state, level, pos, block, fromPos, movedByPiston);
        // Let the flask re-check its surroundings on the server.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        // A neighbour change at any column reaches the core's block entity.
        if (flask != null) flask.neighborChanged();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block itself is replaced, not on a property change. Contents are
        // dropped before super.onRemove, which removes the block entity, and comparators are told
        // the signal changed.
        if (!state.is(newState.getBlock()) && isCore(state)
                && level.getBlockEntity(pos) instanceof FlaskBlockEntity flask) {
            flask.dropContents(level, pos);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        if (!state.is(newState.getBlock())) {
            // A removed non-core column also updates comparators, since its signal came from the
            // core.
            if (!isCore(state)) {
                level.updateNeighbourForOutputSignal(pos, this);
                // Drop any capability cached for this column.
                level.invalidateCapabilities(pos);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Comparators read the core's value through getAnalogOutputSignal from any column.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // A missing block entity gives a signal of 0.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client-side decoration only: nothing is drawn for non-core columns or an empty flask,
        // and the particles depend on the block state, not the block entity.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) return;
        double cx = pos.getX() + 0.5;
        double y = pos.getY();
        double cz = pos.getZ() + 0.5;
        // A mature flask emits a happy-villager particle on roughly one call in three. It appears
        // above the flask top, for example at y+1.9 to y+2.1 for a Crystal Flask, within 0.25 of
        // the centre horizontally.
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            if (random.nextInt(3) == 0) {
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        cx + (random.nextDouble() - 0.5) * 0.5,
                        y + top + random.nextDouble() * 0.2,
                        cz + (random.nextDouble() - 0.5) * 0.5,
                        0.0, 0.02, 0.0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // An active flask that is not yet mature emits a bubble on about one call in four. For
            // a Crystal Flask it lands within 0.3 of the centre and between y+0.3 and y+1.0; for
            // other tiers, within 0.225 and between y+0.3 and y+0.65.
            double spread = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;
            double height = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    cx + (random.nextDouble() - 0.5) * spread,
                    y + 0.3 + random.nextDouble() * height,
                    cz + (random.nextDouble() - 0.5) * spread,
                    0.0, 0.01, 0.0);
        }
    }

}

package io.github.garnonor.oreganics.v1_21_3.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_3.content.Culture;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_3.content.Growth;
import io.github.garnonor.oreganics.v1_21_3.registry.ModBlockEntities;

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
 * One flask block shared by all three tiers. The core cell holds the block entity; subclasses may
 * add non-core cells that resolve to it through {@link #corePos}.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {

    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Stage 5 is the mature stage, and both showsMature and animateTick test for it.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * The codec carries the tier next to the block properties, so every tier decodes into this
     * same class.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
        propertiesCodec()
    ).apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // This call runs inside the constructor, so a subclass override of defaultFlaskState
        // cannot read that subclass's own fields yet.
        registerDefaultState(defaultFlaskState());
    }

    /**
     * Default state with every flask property set.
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
        // A subclass that adds properties has to call super, or the four flask properties go
        // missing from its states.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /**
     * A single-block flask is its own core; multiblock subclasses override this.
     */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        // Any override must keep isCore true exactly when corePos returns pos.
        return pos;
    }

    /**
     * Mirrors {@link #corePos} as a cheap state check, for paths that must not touch the level.
     */
    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Non-core cells open the core's menu.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider p ? p : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A non-core cell has no block entity of its own, so its capability cache is cleared by hand.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Outline built by {@link FlaskShapes} for the tier and the kind of cell.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FlaskShapes.of(tier, !isCore(state));
    }

    /**
     * Every body lets skylight pass through.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    /**
     * No ambient-occlusion darkening on neighbouring faces.
     */
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity, and every other cell reaches it through corePos.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the core ticks, and only on the server.
        return !level.isClientSide() && isCore(state)
            ? createTickerHelper(type, ModBlockEntities.FLASK.get(), FlaskBlockEntity::serverTick)
            : null;
    }

    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // This returns null when the core cell is gone or holds a different kind of entity.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity f ? f : null;
    }

    /**
     * Whether the core's synced state shows a culture at its final stage.
     */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // This reads the core's block state rather than its entity, so it also works on the
        // client.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
            && core.getValue(CULTURE) != Culture.NONE
            && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        boolean input = FlaskBlockEntity.isFlaskInput(stack);
        // This check runs before the side split so both sides pass, letting the bone meal item
        // apply itself.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            // Let the bone meal item apply itself through the bonemealable path.
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // The client predicts success only where the server will act, that is an input item or
            // a harvest. Otherwise it falls through to useWithoutItem.
            return !input && !showsMature(level, state, pos)
                ? InteractionResult.TRY_WITH_EMPTY_HAND
                : InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A ready harvest takes priority over insertion, so using an input item on a mature flask
        // harvests it.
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
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            // The client always reports success, and the server decides between harvest, status
            // and menu.
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            // Shift-use reports state; plain use opens the UI.
            player.displayClientMessage(flask.statusMessage(), true);
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Only the core drops the flask item; contents are dropped in {@link #onRemove}.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Non-core cells drop nothing, so breaking any cell of a multiblock yields exactly one
        // flask item.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    // === Bone Meal ===
    //
    // Valid only on the core, and only when the flask entity says it takes bone meal.

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // This is a state-only check, because a LevelReader can't be relied on for the core's
        // entity.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Whether bone meal actually advances growth is decided inside applyBoneMeal.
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
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Neighbour updates only reach the flask on the server.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The core releases its contents before the entity goes. Every cell updates comparators.
        if (!state.is(newState.getBlock()) && isCore(state) && level.getBlockEntity(pos) instanceof FlaskBlockEntity flask) {
            flask.dropContents(level, pos);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        // Non-core cells have no entity, so they only refresh comparators and their capability
        // cache.
        if (!state.is(newState.getBlock()) && !isCore(state)) {
            level.updateNeighbourForOutputSignal(pos, this);
            // A part carries no block entity of its own, so its capability cache must be cleared by hand.
            level.invalidateCapabilities(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // === Redstone reporting ===

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true; // every cell of the body, so a comparator reads it from whichever side it sits
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // With no core flask present, the comparator reads 0.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    // === Client Effects ===
    //
    // Happy villagers on a mature culture, bubbles while actively growing.

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Non-core cells and empty flasks show no particles.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            // There is a one-in-three chance per call, spread ±0.25 horizontally and up to 0.2
            // above the top.
            if (random.nextInt(3) == 0) {
                // Crystal flasks stand taller, so their particles start higher.
                double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                    x + (random.nextDouble() - 0.5) * 0.5,
                    y + top + random.nextDouble() * 0.2,
                    z + (random.nextDouble() - 0.5) * 0.5,
                    0.0, 0.02, 0.0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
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

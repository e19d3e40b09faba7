/*
 * Defines the flask block: its four state properties, its codec (tier plus block properties), its
 * shape and lighting, and the player, bone-meal, redstone and particle behaviour. Most of that
 * behaviour delegates to FlaskBlockEntity. Block-entity lookups go through flask() or corePos, so
 * a position that is not the core reaches the core's entity. As written here, corePos returns the
 * position itself and isCore is always true, so the non-core branches only take effect where
 * isCore returns false. Right-clicking harvests a ripe flask first, then inserts held inputs, then
 * opens the menu, or shows status when sneaking.
 */
package io.github.garnonor.oreganics.v26_1.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v26_1.content.Culture;
import io.github.garnonor.oreganics.v26_1.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;
import io.github.garnonor.oreganics.v26_1.content.Growth;
import io.github.garnonor.oreganics.v26_1.registry.ModBlockEntities;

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
 * A flask that grows a culture. The block state carries culture, stage, soil and activity;
 * the block entity lives on the core half ({@link #isCore}), and a non-core half defers
 * every block-entity lookup to the core via {@link #corePos}.
 */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {

    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Stage runs 0 to 5; showsMature and animateTick compare it against Growth.MATURE_STAGE.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Serializes the flask's tier next to the standard block properties and rebuilds the block
     * through the two-argument constructor.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier), propertiesCodec())
            .apply(instance, FlaskBlock::new));

    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.tier = tier;
        // The default state is an empty, idle flask: no culture, stage 0, no soil, not active.
        registerDefaultState(defaultFlaskState());
    }

    /**
     * Called from the constructor after super(), by which time stateDefinition already holds the
     * four properties added in createBlockStateDefinition.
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
        // Every combination of these four properties becomes a separate block state, so each added
        // value multiplies the state count.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    // --- multiblock topology ---------------------------------------------------------------

    /** The half carrying the block entity. */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Resolves through corePos, so the menu comes from the core's block entity; this returns
        // null when that entity is not a MenuProvider.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // The oldState.is(this) check below skips mere state changes of a flask already at this
        // position; only newly placed non-core positions invalidate capabilities.
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A freshly placed non-core half must re-resolve any cached capability lookup at its position.
        if (!isCore(state) && !oldState.is(this)) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    // --- shape and rendering -------------------------------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The second argument is true for a non-core position, so FlaskShapes can return a
        // different shape for it than for the core.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Glass lets sunlight straight through.
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // The clear glass body must not dim the plant growing inside it.
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Returning false for every path type keeps mobs from planning routes through the flask.
        return false;
    }

    // --- block entity --------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity; other positions return null, so every lookup must go
        // through corePos.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    /**
     * createTickerHelper returns null unless type is the flask type.
     */
    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Only the core half ticks, and only on the server.
        return level.isClientSide() || !isCore(state)
                ? null
                : createTickerHelper(type, ModBlockEntities.FLASK.get(),
                        (lvl, pos, st, be) -> FlaskBlockEntity.serverTick(lvl, pos, st, be));
    }

    /**
     * Returns null when the core position holds no FlaskBlockEntity, for example if the core has
     * been broken; callers check for null before use.
     */
    protected @Nullable FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity flask ? flask : null;
    }

    /** True when the core shows a finished culture. */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // Reads the core's synced block state, not its block entity, so the client can call this
        // too; the instanceof check covers a core position that now holds some other block.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    // --- interaction ---------------------------------------------------------

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Let bone meal aimed at a flask that takes it fall through to the item's own use.
        if (stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state)) {
            // PASS hands the click to the bone meal item's own use, which in turn calls
            // isValidBonemealTarget and performBonemeal on this block.
            return InteractionResult.PASS;
        }
        // The client decides from the held item and the synced block state alone.
        if (level.isClientSide()) {
            // SUCCESS swings the hand for inputs or a ripe flask; TRY_WITH_EMPTY_HAND makes the
            // game retry the click through useWithoutItem.
            return FlaskBlockEntity.isFlaskInput(stack) || showsMature(level, state, pos)
                    ? InteractionResult.SUCCESS
                    : InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // From here on the code runs only on the server.
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Harvest wins over everything: a ripe flask is emptied by hand.
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        // Items that are not flask inputs are not consumed; the click falls through to
        // useWithoutItem, which opens the menu or shows status.
        if (!FlaskBlockEntity.isFlaskInput(stack)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // insertByHand receives the held stack itself, so any amount it takes is removed from the
        // player's hand.
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The client always reports SUCCESS; what actually happens is decided on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) {
            return InteractionResult.PASS;
        }
        // Order matters: a harvest is taken even while sneaking, sneaking without a harvest shows
        // the status text, and only otherwise does the menu open.
        if (flask.hasHarvest()) {
            flask.harvest(player);
        } else if (player.isSecondaryUseActive()) {
            player.sendOverlayMessage(flask.statusMessage());
        } else {
            player.openMenu(flask);
        }
        return InteractionResult.SUCCESS;
    }

    // --- loot ----------------------------------------------------------------

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core half drops, so a whole column yields one flask.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    // --- bonemeal ------------------------------------------------------------

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Bone meal is accepted only on the core, and only when FlaskBlockEntity.takesBoneMeal
        // allows it for this tier and state.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Always true; any limit on growth is left to applyBoneMeal.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Looked up through corePos; when there is no entity, the bone meal has no effect here.
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) {
            flask.applyBoneMeal();
        }
    }

    // --- redstone and comparators --------------------------------------------

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Only the server notifies the block entity; on the client flask stays null and nothing
        // happens.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) {
            flask.neighborChanged();
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Containers.updateNeighboursAfterDestroy handles the neighbour updates after removal; no
        // super call is made.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        if (!isCore(state)) {
            // A removed non-core half must drop any cached capability lookup at its position.
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Every flask state reports a comparator signal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // The signal comes from the core's block entity and is 0 when that entity is missing.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    // --- animation -----------------------------------------------------------

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only the core half emits particles.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) {
            return;
        }
        // Centres the particles horizontally in the block, while y stays at the block's base.
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        // A mature culture spawns a happy-villager particle on one tick in three, above the flask
        // top: at base y 64 a basic flask gives y from 65.05 to 65.25, and a crystal flask gives
        // 65.9 to 66.1.
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            if (random.nextInt(3) != 0) {
                return;
            }
            double top = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05;
            level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                    x + (random.nextDouble() - 0.5) * 0.5,
                    y + top + random.nextDouble() * 0.2,
                    z + (random.nextDouble() - 0.5) * 0.5,
                    0.0, 0.02, 0.0);
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // An active, immature culture spawns a bubble on one tick in four; for a crystal flask
            // x and z vary by ±0.3 around the centre and y from base +0.3 to +1.0, for other tiers
            // ±0.225 and +0.3 to +0.65.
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

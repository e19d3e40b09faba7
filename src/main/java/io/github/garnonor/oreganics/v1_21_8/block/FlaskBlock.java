/*
 * A flask block that grows a culture, with four block-state properties (culture, stage, soil,
 * active) that the client reads for interaction hints and particles without needing the block
 * entity. Use, bone meal, comparator and neighbour updates find the FlaskBlockEntity through
 * corePos and forward to it on the server, where it decides what happens. In this class corePos
 * returns the clicked position and isCore is true, so each placed flask is its own core.
 * Overriding both lets a multi-cube machine send every cube to one core, and non-core cubes then
 * get no block entity, ticker, drops or bone meal.
 */
package io.github.garnonor.oreganics.v1_21_8.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.garnonor.oreganics.v1_21_8.content.Culture;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_8.content.Growth;
import io.github.garnonor.oreganics.v1_21_8.registry.ModBlockEntities;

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

/** Flask block shared by all tiers; the block entity lives on the core cube. */
public class FlaskBlock extends BaseEntityBlock implements BonemealableBlock {

    /**
     * NONE marks an empty flask; showsMature and animateTick skip any flask whose culture is NONE.
     */
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /** Growth stage; 5 is mature. */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);
    /** Soil of the flask, FlaskSoil.NONE when empty. */
    public static final EnumProperty<FlaskSoil> SOIL = EnumProperty.create("soil", FlaskSoil.class);
    /** Working state; drives the bubble particles. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Serializes the tier plus the standard block properties in constructor order, so codec() can
     * rebuild an equal FlaskBlock from data.
     */
    public static final MapCodec<FlaskBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FlaskTier.CODEC.fieldOf("tier").forGetter(FlaskBlock::tier),
            propertiesCodec()
    ).apply(i, FlaskBlock::new));

    /**
     * Fixed at construction; it picks the shape, bone meal eligibility and particle heights.
     */
    private final FlaskTier tier;

    public FlaskBlock(FlaskTier tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        // Runs after super, because the state definition built there must exist before a default
        // can be chosen from it.
        registerDefaultState(defaultFlaskState());
    }

    /** Empty flask: no culture, stage 0, no soil, inactive. */
    protected BlockState defaultFlaskState() {
        // Every property is set explicitly, so the default does not depend on which state any()
        // returns.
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
        // All four properties must be added here, or setValue in defaultFlaskState fails on an
        // unknown property.
        builder.add(CULTURE, STAGE, SOIL, ACTIVE);
    }

    /** Position of the cube holding the block entity; a single-block flask is its own core. */
    public BlockPos corePos(BlockState state, BlockPos pos) {
        return pos;
    }

    /** True on exactly one cube per machine (the core). Single-block tiers: always. */
    public boolean isCore(BlockState state) {
        return true;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Resolves through the core, so any cube opens the same menu; yields null when the core
        // holds no MenuProvider block entity.
        return level.getBlockEntity(corePos(state, pos)) instanceof MenuProvider provider ? provider : null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Only a non-core cube that is newly placed invalidates capabilities; a state change of
        // this same block (stage, soil, active) skips it.
        if (!isCore(state) && !oldState.is(this)) level.invalidateCapabilities(pos);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The second argument is true only for non-core cubes, so the core and the other cubes can
        // have different shapes.
        return FlaskShapes.of(tier, !isCore(state));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness keeps the block from darkening its neighbours' ambient occlusion.
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never path through a flask.
        return false;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity; every other cube reaches it via corePos.
        return isCore(state) ? new FlaskBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and only on the core; createTickerHelper also returns null if
        // the type is not the flask type.
        return level.isClientSide() || !isCore(state) ? null
                : createTickerHelper(type, ModBlockEntities.FLASK.get(), FlaskBlockEntity::serverTick);
    }

    @Nullable
    protected FlaskBlockEntity flask(Level level, BlockState state, BlockPos pos) {
        // Null when the core position holds no FlaskBlockEntity; every caller checks for that.
        return level.getBlockEntity(corePos(state, pos)) instanceof FlaskBlockEntity be ? be : null;
    }

    /**
     * Whether the machine shows a mature culture. Reads the core's block state rather than the block
     * entity, so it also answers on the client. Any cube of the machine answers alike.
     */
    public boolean showsMature(Level level, BlockState state, BlockPos pos) {
        // The instanceof check keeps getValue from failing when the core position holds some other
        // block.
        BlockState core = level.getBlockState(corePos(state, pos));
        return core.getBlock() instanceof FlaskBlock
                && core.getValue(CULTURE) != Culture.NONE
                && core.getValue(STAGE) == Growth.MATURE_STAGE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Bone meal is checked first and passed on, so a valid target never counts as a feed
        // click. On the server a pending harvest wins even over a feed item, and any other item
        // falls through to useWithoutItem.
        boolean feed = FlaskBlockEntity.isFlaskInput(stack);
        boolean bonemeal = stack.is(Items.BONE_MEAL) && isValidBonemealTarget(level, pos, state);
        if (bonemeal) return InteractionResult.PASS; // let the bone meal item handle it
        if (level.isClientSide()) {
            // Claim the click for flask inputs and mature flasks; the server decides what actually happens.
            return !feed && !showsMature(level, state, pos)
                    ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.SUCCESS;
        }
        FlaskBlockEntity flask = flask(level, state, pos);
        // With no block entity the click becomes an empty-hand use, which then returns PASS.
        if (flask == null) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (flask.hasHarvest()) {
            flask.harvest(player);
            return InteractionResult.SUCCESS;
        }
        if (!feed) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Only feed items reach this point, and only when nothing is waiting to be harvested.
        flask.insertByHand(player, stack);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client always reports success and the server picks the action.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask == null) return InteractionResult.PASS;
        // Harvest first; sneaking shows the status, otherwise the menu opens.
        if (flask.hasHarvest()) flask.harvest(player);
        else if (player.isSecondaryUseActive()) player.displayClientMessage(flask.statusMessage(), true);
        else player.openMenu(flask);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Only the core drops one flask item; other cubes drop nothing, so a machine yields a
        // single item.
        return isCore(state) ? List.of(new ItemStack(this)) : List.of();
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Non-core cubes never take bone meal; for the core, tier and state decide.
        return isCore(state) && FlaskBlockEntity.takesBoneMeal(tier, state);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Always succeeds, so each accepted use reaches performBonemeal and the block entity
        // decides the effect.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        FlaskBlockEntity flask = flask(level, state, pos);
        if (flask != null) flask.applyBoneMeal();
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean moved) {
        super.neighborChanged(state, level, pos, block, orientation, moved);
        // Server only; a change next to any cube is forwarded to the core's block entity.
        FlaskBlockEntity flask = level.isClientSide() ? null : flask(level, state, pos);
        if (flask != null) flask.neighborChanged();
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Tells neighbouring blocks and comparators about the removal.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
        if (!isCore(state)) level.invalidateCapabilities(pos);
    }

    /** Comparator signal comes from the core's block entity. */
    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        FlaskBlockEntity flask = flask(level, state, pos);
        // A missing block entity gives a zero comparator signal.
        return flask == null ? 0 : flask.comparatorSignal();
    }

    /**
     * Mature flasks puff happy-villager particles; active ones occasionally bubble. Only the core cube
     * emits particles.
     */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client-side effect, limited to the core of a flask that holds a culture.
        if (!isCore(state) || state.getValue(CULTURE) == Culture.NONE) return;
        // Particles are centred horizontally on the cube; y starts at its base.
        double x = pos.getX() + 0.5;
        double y = pos.getY();
        double z = pos.getZ() + 0.5;
        // Mature: a 1 in 3 chance per call. A crystal flask spawns between y+1.9 and y+2.1, other
        // tiers between y+1.05 and y+1.25, each within ±0.25 of the centre.
        if (state.getValue(STAGE) == Growth.MATURE_STAGE) {
            if (random.nextInt(3) == 0) {
                double h = tier == FlaskTier.CRYSTAL ? 1.9 : 1.05; // over the nozzle
                level.addParticle(ParticleTypes.HAPPY_VILLAGER,
                        x + (random.nextDouble() - 0.5) * 0.5, y + h + random.nextDouble() * 0.2,
                        z + (random.nextDouble() - 0.5) * 0.5, 0.0, 0.02, 0.0);
            }
        } else if (state.getValue(ACTIVE) && random.nextInt(4) == 0) {
            // Active but not mature: a 1 in 4 chance. Crystal bubbles spread ±0.3 across and rise
            // from y+0.3 to y+1.0; other tiers spread ±0.225 and reach y+0.65.
            double r = tier == FlaskTier.CRYSTAL ? 0.6 : 0.45;     // horizontal spread
            double h = tier == FlaskTier.CRYSTAL ? 0.7 : 0.35;     // vertical spread
            level.addParticle(ParticleTypes.BUBBLE_POP,
                    x + (random.nextDouble() - 0.5) * r, y + 0.3 + random.nextDouble() * h,
                    z + (random.nextDouble() - 0.5) * r, 0.0, 0.01, 0.0);
        }
    }
}
